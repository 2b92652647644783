/*
 * Builds a YFListView with its header shown inside a plain Robolectric activity and feeds it
 * synthetic touch gestures. A short pull must not call the refresh listener; a long one must call
 * it exactly once.
 */
package com.rentenex.android.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.rentenex.android.view.listview.OnRefreshListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YFListViewTest {
	/**
	 * Counted by onRefresh; it is a field because the anonymous listener cannot change a local
	 * variable.
	 */
	private int refreshes;

	@Test
	public void pullPastTheThresholdRefreshes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		YFListView list = new YFListView(activity, null);
		list.showHead = true;
		list.init(activity);
		list.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void addDate() {
			}

			@Override
			public void onRefresh() {
				refreshes++;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		activity.setContentView(list);

		pull(list, 3);
		assertEquals(0, refreshes);
		pull(list, 1000);
		assertEquals(1, refreshes);
	}

	/**
	 * Sends a down at y 10, two moves to y 10+distance and an up, 10 ms apart, so the list sees
	 * one downward drag. A distance of 3 stays under the refresh threshold; 1000 passes it.
	 */
	private static void pull(YFListView list, int distance) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 10 + distance, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 10 + distance, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
	}
}
