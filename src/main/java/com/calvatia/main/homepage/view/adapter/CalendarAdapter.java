package com.calvatia.main.homepage.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvatia.activitys.model.HPPCalendarEvent;
import com.calvatia.main.R;

import java.util.List;

/**
 * 考试事件列表：标题、说明
 */
public class CalendarAdapter extends BaseAdapter {
	private LayoutInflater inf;
	private List<HPPCalendarEvent> data;

	public CalendarAdapter(Context ctx, List<HPPCalendarEvent> events) {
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
			convertView = inf.inflate(R.layout.activity_calendar_item2, parent, false);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.name.setText(data.get(position).getTitle());
		holder.content.setText(data.get(position).getDescription());
		return convertView;
	}

	class Holder {
		TextView name;
		TextView content;
	}
}
