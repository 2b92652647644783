/*
 * Lists exam countdowns; each row shows a name, a description and the number of days left until
 * the timer's timing, recomputed every time the row is bound.
 */
package com.calvatia.main.homepage.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvatia.activitys.model.HPPCalendarTimer;
import com.calvatia.main.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 考试倒计时列表：名称、剩余天数、说明
 */
public class CountDownAdapter extends BaseAdapter {
	private LayoutInflater inf;
	private List<HPPCalendarTimer> data;
	/**
	 * The pattern that timing values must follow; one instance is shared by every row and used
	 * only from getView.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public CountDownAdapter(Context ctx, List<HPPCalendarTimer> timers) {
		inf = LayoutInflater.from(ctx);
		data = timers;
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
			convertView = inf.inflate(R.layout.activity_calendar_item1, parent, false);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.description = (TextView) convertView.findViewById(R.id.item_birth);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		HPPCalendarTimer timer = data.get(position);
		holder.name.setText(timer.getName());
		holder.description.setText(timer.getDescription());
		// 与CalendarActivity相同：整天数加一
		try {
			// The millisecond difference divided by one day and cast to int drops the fraction
			// toward zero. A timing 2.5 days ahead gives 2 and shows 3; one 0.5 days past gives 0
			// and shows 1.
			int days = (int) ((sdf.parse(timer.getTiming()).getTime() - new Date().getTime()) / (1000 * 60 * 60 * 24));
			holder.count.setText(String.valueOf(days + 1));
		} catch (Exception e) {
			holder.count.setText("");
		}
		return convertView;
	}

	class Holder {
		TextView name;
		TextView count;
		TextView description;
	}
}
