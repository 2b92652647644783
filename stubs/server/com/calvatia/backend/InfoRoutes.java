/*
 * Backend stand-in (not app code): the news paths of the main service. Data: info_news, the rows
 * of the news channels: articles (type "1") and subjects (专题, type "2"); an article's "subject"
 * names the subject it belongs to.
 */
package com.calvatia.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class InfoRoutes {

	static void register(Backend backend) {
		// The articles of a subject, one page (curPage from 0, pageSize). No user is named, so
		// none is marked followed.
		backend.route("/subjectService/listForType/", r -> {
			List<Object> rows = new ArrayList<>();
			for (Object o : backend.table("info_news")) {
				JSONObject n = (JSONObject) o;
				if (r.rest(0).equals(n.getString("subject"))) {
					rows.add(row(n, "0"));
				}
			}
			return CollegeRoutes.page(rows, r.param("curPage"), r.param("pageSize"));
		});
	}

	/** A news row as the lists show it (HomePagePluginInformation). */
	static JSONObject row(JSONObject n, String isfaver) {
		JSONObject row = new JSONObject(true);
		for (String key : new String[] { "iid", "title", "addtime", "type", "isCustomPush" }) {
			row.put(key, n.getString(key));
		}
		row.put("isfaver", isfaver);
		return row;
	}
}
