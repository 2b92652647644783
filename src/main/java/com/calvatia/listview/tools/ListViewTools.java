/*
 * Sets a ListView's height to the total height of all its rows plus dividers, so the list can sit
 * inside a scrolling parent and scroll with it.
 */
package com.calvatia.listview.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewTools {

	/** 按所有行的高度设置ListView的高度（在setAdapter之后调用），整页一起滚动 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int width = listView.getWidth();
		// Before the list is laid out getWidth() is 0, so rows are then measured with no width
		// limit instead of at the list's exact width.
		int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A new row view is built for every item, with no convertView, so the cost grows with
			// the item count.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 50px with 2px dividers give 150 + 2*2 = 154.
		// Math.max keeps an empty adapter at a height of 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
