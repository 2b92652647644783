/*
 * Backend stand-in (not app code): the calendar service. Data files: calendar_schedules (exam
 * schedules), calendar_events (exam events, each with its reminders and links in "resources"),
 * calendar_timers (the system's exam countdowns), calendar_mytimers (which user switched which
 * countdown on) and calendar_selfevents (each user's own events). Rows carry their exam type in
 * "examtype" and times as "yyyy-MM-dd HH:mm:ss"; a month is asked for as "yyyyMM" and pages
 * start at 0.
 */
package com.calvatia.backend;

import static com.calvatia.backend.Backend.find;
import static com.calvatia.backend.Backend.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class CalendarRoutes {

	static void register(Backend backend) {
		// examSchedules/{examtype}?pageSize&curPage&month: the exam type's schedules of the month.
		backend.route("/calendarService/examSchedules/", r ->
				page(select(backend.table("calendar_schedules"), r.rest(0), r.param("month")), r));
		// myExamEvents/{userid}?t&month: the exam events of type t in the month.
		backend.route("/calendarService/myExamEvents/", r ->
				select(backend.table("calendar_events"), r.param("t"), r.param("month")));
		// myExamTimers/{userid}?t: the countdowns of type t that the user switched on.
		backend.route("/calendarService/myExamTimers/", r -> {
			JSONArray mine = new JSONArray();
			for (Object o : select(backend.table("calendar_timers"), r.param("t"), "")) {
				if (enabled(backend, r.rest(0), ((JSONObject) o).getString("id")) != null) {
					mine.add(o);
				}
			}
			return mine;
		});
		// mySelfDefinedEvents: GET {userid}?t[&month] lists the user's own events; POST new adds
		// one, POST {id} changes one (userId, name, content, timing as yyyyMMdd, examtype);
		// GET {id}/delete?userId deletes one.
		backend.route("/calendarService/mySelfDefinedEvents/", r -> {
			JSONArray own = backend.table("calendar_selfevents");
			if (r.method.equals("GET") && r.rest.length == 1) {
				JSONArray list = new JSONArray();
				for (Object o : select(own, r.param("t"), r.param("month"))) {
					if (((JSONObject) o).getString("userId").equals(r.rest(0))) {
						list.add(o);
					}
				}
				return list;
			}
			String userId = r.param("userId");
			if (userId.isEmpty() || userId.equals("0")) {
				return Backend.envelope("-1", "请先登录");
			}
			JSONObject event = find(own, "id", r.rest(0));
			if (!r.rest(0).equals("new") && (event == null || !event.getString("userId").equals(userId))) {
				return Backend.envelope("1", "没有该事件");
			}
			if (r.rest(1).equals("delete")) {
				own.remove(event);
				return Backend.envelope("0", "删除成功");
			}
			String day = r.param("timing");
			if (!day.matches("\\d{8}")) {
				return Backend.envelope("1", "日期有误");
			}
			if (event == null) {
				int id = 0;
				for (Object o : own) {
					id = Math.max(id, Integer.parseInt(((JSONObject) o).getString("id")));
				}
				event = new JSONObject(true);
				event.put("id", String.valueOf(id + 1));
				event.put("userId", userId);
				own.add(event);
			}
			event.put("examtype", r.param("examtype"));
			event.put("name", r.param("name"));
			event.put("content", r.param("content"));
			event.put("timing", day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6) + " 00:00:00");
			return Backend.envelope("0", r.rest(0).equals("new") ? "添加成功" : "修改成功");
		});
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

	/** The rows of the exam type, only those of month yyyyMM when one is given. */
	static JSONArray select(JSONArray rows, String examtype, String month) {
		String prefix = month.length() == 6 ? month.substring(0, 4) + "-" + month.substring(4) : "";
		JSONArray found = new JSONArray();
		for (Object o : rows) {
			JSONObject row = (JSONObject) o;
			if (row.getString("examtype").equals(examtype) && row.getString("timing").startsWith(prefix)) {
				found.add(row);
			}
		}
		return found;
	}
}
