/*
 * Backend stand-in (not app code): the home page's paths. The cards are the plug-ins the user
 * switched on in the market (MarketRoutes' per-user state; a market_plugins row may also carry
 * "isdefault" 1, a system plug-in whose shortcut stays, and "interfaceadds", its own web page);
 * the shortcut bar is the user's saved list of them in home_shortcuts (plug-in ids in bar order).
 * The news card's recommended news come from InfoRoutes' info_news.
 */
package com.calvatia.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class HomeRoutes {

	static void register(Backend backend) {
		// myPlugin3/{userId}: the user's plug-ins switched on, in the user's order ("" a guest: none).
		backend.route("/pluginService/myPlugin3/", r -> {
			JSONArray rows = new JSONArray();
			for (Object o : MarketRoutes.enabledPlugins(backend, r.rest(0))) {
				rows.add(plugin(backend, (JSONObject) o, r.rest(0)));
			}
			return rows;
		});
		// myShortcutList2/{userId}: the saved shortcuts, in bar order, of the plug-ins still on.
		backend.route("/pluginService/myShortcutList2/", r -> {
			JSONArray rows = new JSONArray();
			for (Object id : shortcuts(backend, r.rest(0)).getJSONArray("plugins")) {
				if (MarketRoutes.used(backend, r.rest(0), 1, (Integer) id)) {
					rows.add(plugin(backend, MarketRoutes.product(backend, 1, (Integer) id), r.rest(0)));
				}
			}
			return rows;
		});
		// addtoshortcut (POST JSON {"userId", "pluginids": "id1,id2,"}): the bar's new list.
		backend.route("/pluginService/addtoshortcut", r -> {
			JSONObject sent = r.json();
			String userId = sent.getString("userId") == null ? "" : sent.getString("userId");
			if (userId.isEmpty() || userId.equals("0")) {
				return Backend.envelope("-1", "请先登录");
			}
			JSONArray ids = new JSONArray();
			for (String id : sent.getString("pluginids").split(",")) {
				if (!id.isEmpty() && MarketRoutes.product(backend, 1, Integer.parseInt(id)) != null) {
					ids.add(Integer.valueOf(id));
				}
			}
			shortcuts(backend, userId).put("plugins", ids);
			return Backend.envelope("0", "保存成功");
		});
		// list/recommend/{examtype}?userId&pageSize&curPage: the exam type's news, newest first.
		backend.route("/infoService_new/list/recommend/", r -> {
			List<Object> rows = new ArrayList<>();
			for (Object o : backend.table("info_news")) {
				JSONObject n = (JSONObject) o;
				if (n.getString("examtype").equals(r.rest(0))) {
					rows.add(0, InfoRoutes.row(backend, n, r.param("userId")));
				}
			}
			return CollegeRoutes.page(rows, r.param("curPage"), r.param("pageSize"));
		});
	}

	/** A market plug-in as HomePagePlugin reads it; fee "1" when it is paid and the user has not bought it. */
	static JSONObject plugin(Backend backend, JSONObject item, String userId) {
		int id = item.getIntValue("id");
		boolean paid = item.getIntValue("isfee") == 1;
		JSONObject row = new JSONObject(true);
		row.put("id", String.valueOf(id));
		for (String key : new String[] {"name", "description", "img", "chargeremark", "expirydate", "provider",
				"recommend", "examtype", "templateId", "interfaceadds"}) {
			row.put(key, item.getString(key));
		}
		row.put("charge", paid ? "1" : "0");
		row.put("fee", paid && !MarketRoutes.bought(backend, userId, 1, id) ? "1" : "0");
		row.put("isdefault", item.getIntValue("isdefault") == 1 ? "1" : "0");
		return row;
	}

	/** The user's home_shortcuts row; a user without one starts with none (a guest's is not kept). */
	private static JSONObject shortcuts(Backend backend, String userId) {
		JSONArray all = backend.table("home_shortcuts");
		for (Object o : all) {
			if (((JSONObject) o).getString("userId").equals(userId)) {
				return (JSONObject) o;
			}
		}
		JSONObject mine = new JSONObject(true).fluentPut("userId", userId).fluentPut("plugins", new JSONArray());
		if (!userId.isEmpty() && !userId.equals("0")) {
			all.add(mine);
		}
		return mine;
	}
}
