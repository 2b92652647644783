/*
 * Backend stand-in (not app code): the news paths of the main service. Data: info_tabs (the tabs
 * of the news channel of an exam type), info_news, the rows of the news channels: articles
 * (type "1") and subjects (专题, type "2"); an article's "subject" names the subject it belongs
 * to; info_favors (which user keeps which article among his favourites, newest first).
 */
package com.calvatia.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class InfoRoutes {

	static void register(Backend backend) {
		// The articles of a subject, one page (curPage from 0, pageSize); isfaver tells whether
		// the user the MOBILE header names (the user id after login) keeps it.
		backend.route("/subjectService/listForType/", r -> {
			List<Object> rows = new ArrayList<>();
			for (Object o : backend.table("info_news")) {
				JSONObject n = (JSONObject) o;
				if (r.rest(0).equals(n.getString("subject"))) {
					rows.add(row(backend, n, r.header("MOBILE")));
				}
			}
			return CollegeRoutes.page(rows, r.param("curPage"), r.param("pageSize"));
		});
		// The tabs of the news channel of an exam type, in order.
		backend.route("/infoService_new/listTab/", r -> {
			JSONArray tabs = new JSONArray();
			for (Object o : backend.table("info_tabs")) {
				JSONObject t = (JSONObject) o;
				if (t.getString("examtype").equals(r.rest(0))) {
					JSONObject tab = new JSONObject(true);
					tab.put("tabid", t.getString("tabid"));
					tab.put("tabname", t.getString("tabname"));
					tabs.add(tab);
				}
			}
			return tabs;
		});
		// list/{examtype}/{tabid}: one page of a tab's news; isfaver tells whether userId keeps it.
		backend.route("/infoService_new/list/", r -> {
			List<Object> rows = new ArrayList<>();
			for (Object o : backend.table("info_news")) {
				JSONObject n = (JSONObject) o;
				if (n.getString("examtype").equals(r.rest(0)) && n.getString("tabid").equals(r.rest(1))) {
					rows.add(row(backend, n, r.param("userId")));
				}
			}
			return CollegeRoutes.page(rows, r.param("curPage"), r.param("pageSize"));
		});
		// An article, its HTML in content; isFaver tells whether userId keeps it.
		backend.route("/infoService_new/detail/", r -> {
			JSONObject n = news(backend, r.rest(0));
			if (n == null) {
				return Backend.envelope("1", "没有这条资讯");
			}
			JSONObject detail = Backend.envelope("0", n.getString("content"));
			for (String key : new String[] { "iid", "title", "source", "isCustomPush" }) {
				detail.put(key, n.getString(key));
			}
			detail.put("addTime", n.getString("addtime"));
			detail.put("isFaver", favor(backend, r.param("userId"), n.getString("iid")) == null ? "0" : "1");
			return detail;
		});
		// favor|unfavor/{userId}/{iid}: keep an article among the user's favourites, or drop it;
		// myfavorCount/{userId}: how many he keeps.
		backend.route("/infoFavorService/", r -> {
			String userId = r.rest(1);
			String iid = r.rest(2);
			if (r.rest(0).equals("myfavorCount")) {
				JSONObject answer = Backend.envelope("0", "");
				answer.put("count", favors(backend, userId).size());
				return answer;
			}
			if (news(backend, iid) == null) {
				return Backend.envelope("1", "没有这条资讯");
			}
			JSONObject f = favor(backend, userId, iid);
			if (r.rest(0).equals("favor") && f == null) {
				f = new JSONObject(true);
				f.put("userId", userId);
				f.put("iid", iid);
				backend.table("info_favors").add(0, f);
			} else if (r.rest(0).equals("unfavor")) {
				backend.table("info_favors").remove(f);
			}
			return Backend.envelope("0", r.rest(0).equals("favor") ? "关注成功" : "取消关注成功");
		});
		// myfavors/{userId}: one page of the articles the user keeps (HPPCollectInformation).
		backend.route("/infoFavorService/myfavors/", r -> {
			List<Object> rows = new ArrayList<>();
			for (JSONObject f : favors(backend, r.rest(0))) {
				JSONObject n = news(backend, f.getString("iid"));
				JSONObject row = new JSONObject(true);
				row.put("iid", n.getString("iid"));
				row.put("title", n.getString("title"));
				row.put("addtime", n.getString("addtime"));
				row.put("flag", "1");
				rows.add(row);
			}
			return CollegeRoutes.page(rows, r.param("curPage"), r.param("pageSize"));
		});
	}

	static JSONObject news(Backend backend, String iid) {
		for (Object o : backend.table("info_news")) {
			if (((JSONObject) o).getString("iid").equals(iid)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static List<JSONObject> favors(Backend backend, String userId) {
		List<JSONObject> mine = new ArrayList<>();
		for (Object o : backend.table("info_favors")) {
			if (((JSONObject) o).getString("userId").equals(userId)) {
				mine.add((JSONObject) o);
			}
		}
		return mine;
	}

	static JSONObject favor(Backend backend, String userId, String iid) {
		for (JSONObject f : favors(backend, userId)) {
			if (f.getString("iid").equals(iid)) {
				return f;
			}
		}
		return null;
	}

	/** A news row as the lists show it (HomePagePluginInformation); isfaver tells whether userId keeps it. */
	static JSONObject row(Backend backend, JSONObject n, String userId) {
		JSONObject row = new JSONObject(true);
		for (String key : new String[] { "iid", "title", "addtime", "type", "isCustomPush" }) {
			row.put(key, n.getString(key));
		}
		row.put("isfaver", favor(backend, userId, n.getString("iid")) == null ? "0" : "1");
		return row;
	}
}
