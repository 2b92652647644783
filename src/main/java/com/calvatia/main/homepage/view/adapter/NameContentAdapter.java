/*
 * Base adapter for two-text rows. A subclass supplies the row layout and picks which field of its
 * item fills the view with id name and which fills the view with id content. A row is inflated
 * only when no recycled view is offered, and both text views are looked up again on every bind.
 */
package com.calvatia.main.homepage.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvatia.main.R;

import java.util.List;

/**
 * 日程列表的行：名称(R.id.name)和内容(R.id.content)
 */
abstract class NameContentAdapter<T> extends BaseAdapter {
	private LayoutInflater inf;
	private List<T> data;
	/**
	 * Any layout passed here must contain TextViews with both ids, or getView fails at the cast or
	 * at setText.
	 */
	private int layout;

	NameContentAdapter(Context ctx, List<T> data, int layout) {
		inf = LayoutInflater.from(ctx);
		this.data = data;
		this.layout = layout;
	}

	abstract String name(T item);

	abstract String content(T item);

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inf.inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(name(data.get(position)));
		((TextView) convertView.findViewById(R.id.content)).setText(content(data.get(position)));
		return convertView;
	}
}
