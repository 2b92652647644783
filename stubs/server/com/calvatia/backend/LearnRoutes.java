/*
 * Backend stand-in (not app code): plug-in learning on the main service. Data files:
 * learn_plugins (the knowledge points of each knowledge plug-in of the market, each point with its
 * reading page and its choice questions) and learn_studied (which user studied which point). The
 * plug-in description and feedback paths are FlowRoutes'.
 */
package com.calvatia.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class LearnRoutes {

	static void register(Backend backend) {
		// knowledges/list/{pluginId}/{userId}: the plug-in's points, each with this user's
		// studystatus (1 studied, 0 not), and the progress "studied/all".
		backend.route("/pluginService/knowledges/list/", r -> {
			JSONObject plugin = plugin(backend, r.rest(0));
			if (plugin == null) {
				return Backend.envelope("1", "没有该插件");
			}
			JSONArray list = new JSONArray();
			int studied = 0;
			for (Object o : plugin.getJSONArray("knowledgelist")) {
				JSONObject k = (JSONObject) o;
				JSONObject row = new JSONObject(true);
				row.put("id", k.getIntValue("id"));
				row.put("title", k.getString("title"));
				row.put("studystatus", studied(backend, r.rest(1), k.getString("id")) ? 1 : 0);
				studied += row.getIntValue("studystatus");
				list.add(row);
			}
			// Name, provider and image are the market's.
			JSONObject item = MarketRoutes.product(backend, 1, plugin.getIntValue("pluginid"));
			JSONObject body = new JSONObject(true);
			body.put("pluginid", plugin.getIntValue("pluginid"));
			for (String key : new String[] {"name", "provider", "img"}) {
				body.put(key, item.get(key));
			}
			body.put("progress", studied + "/" + list.size());
			body.put("knowledgelist", list);
			JSONObject answer = Backend.envelope("0", "");
			answer.put("body", body);
			return answer;
		});
		// knowledges/content/{type}/{knowledgeId}/{userId}: type 0 the point's reading page
		// {read_TITLE, read_CONTENT}, type 1 its choice questions (options A to F, "" when unused).
		backend.route("/pluginService/knowledges/content/", r -> {
			JSONObject k = knowledge(backend, r.rest(1));
			if (k == null) {
				return Backend.envelope("1", "没有该知识点");
			}
			JSONObject answer = Backend.envelope("0", "");
			if (r.rest(0).equals("0")) {
				JSONObject body = new JSONObject(true);
				body.put("read_TITLE", k.getString("read_TITLE"));
				body.put("read_CONTENT", k.getString("read_CONTENT"));
				answer.put("body", body);
			} else {
				JSONArray questions = new JSONArray();
				for (Object o : k.getJSONArray("questions")) {
					JSONObject q = new JSONObject(true);
					q.putAll((JSONObject) o);
					for (char c = 'A'; c <= 'F'; c++) {
						q.putIfAbsent("option_" + c, "");
					}
					q.put("knowledge_ID", k.getString("id"));
					questions.add(q);
				}
				answer.put("body", questions);
			}
			return answer;
		});
		// knowledges/known/{knowledgeId}/{userId}: the user has studied the point.
		backend.route("/pluginService/knowledges/known/", r -> {
			String userId = r.rest(1);
			if (userId.isEmpty() || userId.equals("0")) {
				return Backend.envelope("-1", "请先登录");
			}
			if (knowledge(backend, r.rest(0)) == null) {
				return Backend.envelope("1", "没有该知识点");
			}
			if (!studied(backend, userId, r.rest(0))) {
				JSONObject row = new JSONObject(true);
				row.put("userId", userId);
				row.put("knowledgeId", r.rest(0));
				backend.table("learn_studied").add(row);
			}
			return Backend.envelope("0", "已学习");
		});
	}

	static JSONObject plugin(Backend backend, String pluginId) {
		for (Object o : backend.table("learn_plugins")) {
			if (((JSONObject) o).getString("pluginid").equals(pluginId)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static JSONObject knowledge(Backend backend, String knowledgeId) {
		for (Object p : backend.table("learn_plugins")) {
			for (Object o : ((JSONObject) p).getJSONArray("knowledgelist")) {
				if (((JSONObject) o).getString("id").equals(knowledgeId)) {
					return (JSONObject) o;
				}
			}
		}
		return null;
	}

	static boolean studied(Backend backend, String userId, String knowledgeId) {
		for (Object o : backend.table("learn_studied")) {
			JSONObject row = (JSONObject) o;
			if (row.getString("userId").equals(userId) && row.getString("knowledgeId").equals(knowledgeId)) {
				return true;
			}
		}
		return false;
	}
}
