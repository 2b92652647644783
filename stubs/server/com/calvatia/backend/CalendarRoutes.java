/*
 * Backend stand-in (not app code): the calendar service. Data files: calendar_schedules (exam
 * schedules), calendar_events (exam events, each with its reminders and links in "resources"),
 * calendar_timers (the system's exam countdowns), calendar_mytimers (which user switched which
 * countdown on) and calendar_selfevents (each user's own events). Rows carry their exam type in
 * "examtype" and times as "yyyy-MM-dd HH:mm:ss"; pages start at 0.
 */
package com.calvatia.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class CalendarRoutes {

	static void register(Backend backend) {
		// examEventResources/{eventid}?curPage&pageSize: the event's reminders and links.
		backend.route("/calendarService/examEventResources/", r -> {
			JSONObject event = find(backend.table("calendar_events"), "id", r.rest(0));
			return page(event == null ? new JSONArray() : event.getJSONArray("resources"), r);
		});
		// examTimers/{examtype}/{userid}?curPage&pageSize: the system countdowns of an exam type,
		// each with "enabled" "1" when this user switched it on, else "0".
		backend.route("/calendarService/examTimers/", r -> {
			JSONArray timers = new JSONArray();
			for (Object o : backend.table("calendar_timers")) {
				JSONObject timer = (JSONObject) o;
				if (timer.getString("examtype").equals(r.rest(0))) {
					JSONObject row = new JSONObject(true);
					row.putAll(timer);
					row.put("enabled", enabled(backend, r.rest(1), timer.getString("id")) == null ? "0" : "1");
					timers.add(row);
				}
			}
			return page(timers, r);
		});
		// myExameTimers/enable|disable/{userid}/{timerid} (POST): switch a countdown on or off.
		backend.route("/calendarService/myExameTimers/", r -> {
			String userId = r.rest(1);
			String timerId = r.rest(2);
			if (userId.isEmpty() || userId.equals("0")) {
				return Backend.envelope("-1", "请先登录");
			}
			if (find(backend.table("calendar_timers"), "id", timerId) == null) {
				return Backend.envelope("1", "没有该倒计时");
			}
			JSONArray mine = backend.table("calendar_mytimers");
			JSONObject row = enabled(backend, userId, timerId);
			if (r.rest(0).equals("enable")) {
				if (row == null) {
					row = new JSONObject(true);
					row.put("userId", userId);
					row.put("timerId", timerId);
					mine.add(row);
				}
				return Backend.envelope("0", "开启成功");
			}
			if (r.rest(0).equals("disable")) {
				mine.remove(row);
				return Backend.envelope("0", "关闭成功");
			}
			return Backend.envelope("1", "未知操作");
		});
	}

	/** The user's calendar_mytimers row for the timer, or null when it is off. */
	static JSONObject enabled(Backend backend, String userId, String timerId) {
		for (Object o : backend.table("calendar_mytimers")) {
			JSONObject row = (JSONObject) o;
			if (row.getString("userId").equals(userId) && row.getString("timerId").equals(timerId)) {
				return row;
			}
		}
		return null;
	}

	static JSONObject find(JSONArray table, String key, String value) {
		for (Object o : table) {
			if (((JSONObject) o).getString(key).equals(value)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** Page curPage (from 0) of pageSize rows (10 when not given). */
	static JSONArray page(JSONArray rows, Request r) {
		int size = r.param("pageSize").isEmpty() ? 10 : Integer.parseInt(r.param("pageSize"));
		int from = (r.param("curPage").isEmpty() ? 0 : Integer.parseInt(r.param("curPage"))) * size;
		JSONArray page = new JSONArray();
		for (int i = from; i < rows.size() && i < from + size; i++) {
			page.add(rows.get(i));
		}
		return page;
	}
}
