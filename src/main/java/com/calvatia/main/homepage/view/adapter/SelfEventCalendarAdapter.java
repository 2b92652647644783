/*
 * Lists the user's own calendar events in the item3 layout, giving NameContentAdapter each event's
 * name as the name text and its content as the content text.
 */
package com.calvatia.main.homepage.view.adapter;

import android.content.Context;

import com.calvatia.activitys.model.HPPCalendarSelfEvent;
import com.calvatia.main.R;

import java.util.List;

/**
 * 自定义事件列表：名称、内容
 */
public class SelfEventCalendarAdapter extends NameContentAdapter<HPPCalendarSelfEvent> {

	public SelfEventCalendarAdapter(Context ctx, List<HPPCalendarSelfEvent> events) {
		super(ctx, events, R.layout.activity_calendar_item3);
	}

	@Override
	String name(HPPCalendarSelfEvent event) {
		return event.getName();
	}

	@Override
	String content(HPPCalendarSelfEvent event) {
		return event.getContent();
	}
}
