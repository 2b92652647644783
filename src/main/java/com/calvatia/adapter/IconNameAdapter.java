/*
 * Base for adapters that show one circular icon above a name for each item. Subclasses only say
 * how to take the name and the image address from their item type, and getView does the rest.
 * Positions double as item ids.
 */
package com.calvatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatia.activitys.imageloader.helper.ImageLoaderHelper;
import com.calvatia.main.R;

import java.util.List;

/**
 * 横向列表的格子：圆形图标在上、名称在下，按列表顺序；点击由页面按位置处理
 */
abstract class IconNameAdapter<T> extends BaseAdapter {
	private LayoutInflater inflater;
	private List<T> items;

	IconNameAdapter(Context context, List<T> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	abstract String name(T item);

	abstract String img(T item);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell when the list offers one and inflates a new layout only
		// otherwise. The text and image are set on every call, so a reused cell never keeps the
		// previous item's content.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.include_plug_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(name(items.get(position)));
		ImageLoaderHelper.imageLoader.displayImage(img(items.get(position)),
				(ImageView) convertView.findViewById(R.id.image), ImageLoaderHelper.circleOptions);
		return convertView;
	}
}
