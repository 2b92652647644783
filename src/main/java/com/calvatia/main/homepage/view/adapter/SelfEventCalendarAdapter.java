package com.calvatia.main.homepage.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvatia.activitys.model.HPPCalendarSelfEvent;
import com.calvatia.main.R;

import java.util.List;

/**
 * 自定义事件列表：名称、内容
 */
public class SelfEventCalendarAdapter extends BaseAdapter {
	private LayoutInflater inf;
	private List<HPPCalendarSelfEvent> data;

	public SelfEventCalendarAdapter(Context ctx, List<HPPCalendarSelfEvent> events) {
		inf = LayoutInflater.from(ctx);
		data = events;
	}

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
		Holder holder;
		if (convertView == null) {
			convertView = inf.inflate(R.layout.activity_calendar_item3, parent, false);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.name.setText(data.get(position).getName());
		holder.content.setText(data.get(position).getContent());
		return convertView;
	}

	class Holder {
		TextView name;
		TextView content;
	}
}
