/*
 * Lists exam calendar events in the item2 layout, giving NameContentAdapter each event's title as
 * the name text and its description as the content text.
 */
package com.calvatia.main.homepage.view.adapter;

import android.content.Context;

import com.calvatia.activitys.model.HPPCalendarEvent;
import com.calvatia.main.R;

import java.util.List;

/**
 * 考试事件列表：标题、说明
 */
public class CalendarAdapter extends NameContentAdapter<HPPCalendarEvent> {

	public CalendarAdapter(Context ctx, List<HPPCalendarEvent> events) {
		super(ctx, events, R.layout.activity_calendar_item2);
	}

	@Override
	String name(HPPCalendarEvent event) {
		return event.getTitle();
	}

	@Override
	String content(HPPCalendarEvent event) {
		return event.getDescription();
	}
}
