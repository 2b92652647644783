/*
 * Backend stand-in (not app code): the sign-up flow, plug-in settings, push subscriptions and
 * feedback. Data files: flow_flows (each exam type's flows), flow_steps (each flow's steps, times
 * "yyyy-MM-dd HH:mm:ss"), flow_policies (each step's policies, HTML), flow_pushcategories (each
 * Information plug-in's push categories), flow_subscriptions (which user subscribed to which
 * category) and flow_feedbacks (the feedback sent, empty at first). The policy ads come from
 * AppRoutes (ads.json), the plug-in descriptions from the market's plug-in table.
 */
package com.calvatia.backend;

import static com.calvatia.backend.Backend.find;
import static com.calvatia.backend.Backend.rows;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class FlowRoutes {

	static void register(Backend backend) {
		// list/{examtype}?pageSize: the exam type's first pageSize flows.
		backend.route("/signflowService/list/", r -> {
			JSONArray flows = rows(backend.table("flow_flows"), "examtype", r.rest(0));
			int size = r.param("pageSize").isEmpty() ? 10 : Integer.parseInt(r.param("pageSize"));
			return new JSONArray(flows.subList(0, Math.min(size, flows.size())));
		});
		// steps/{flowId}, policies/{stepId}: in the file's order.
		backend.route("/signflowService/steps/", r -> rows(backend.table("flow_steps"), "flowId", r.rest(0)));
		backend.route("/signflowService/policies/", r -> rows(backend.table("flow_policies"), "stepId", r.rest(0)));
		// policy/{id}: the policy itself, at the top level.
		backend.route("/signflowService/policy/", r -> {
			JSONObject policy = find(backend.table("flow_policies"), "id", r.rest(0));
			return policy == null ? Backend.envelope("1", "没有该政策") : policy;
		});
		// description/{pluginId}: body.description.
		backend.route("/pluginService/description/", r -> {
			JSONObject plugin = MarketRoutes.product(backend, 1, Integer.parseInt(r.rest(0)));
			if (plugin == null) {
				return Backend.envelope("1", "没有该插件");
			}
			JSONObject body = new JSONObject(true);
			body.put("description", plugin.getString("description"));
			JSONObject answer = Backend.envelope("0", "");
			answer.put("body", body);
			return answer;
		});
		// pushCategory/list/{pluginId}[?userId]: the plug-in's categories, "enabled" "1" where
		// this user subscribed, else "0".
		backend.route("/pushService/pushCategory/list/", r -> {
			JSONArray categories = new JSONArray();
			for (Object o : rows(backend.table("flow_pushcategories"), "pluginid", r.rest(0))) {
				JSONObject row = new JSONObject(true);
				row.putAll((JSONObject) o);
				row.put("enabled", subscription(backend, r.param("userId"), row.getString("cid")) == null ? "0" : "1");
				categories.add(row);
			}
			return categories;
		});
		// mySubscribe/{userId}: the user's subscriptions ({cid}); mySubscribe/enable|disable/
		// {userId}/{cid} (POST): subscribe to a category or cancel it.
		backend.route("/pushService/mySubscribe/", r -> {
			String action = r.rest(0);
			if (!action.equals("enable") && !action.equals("disable")) {
				return rows(backend.table("flow_subscriptions"), "userId", action);
			}
			String userId = r.rest(1);
			String cid = r.rest(2);
			if (userId.isEmpty() || userId.equals("0")) {
				return Backend.envelope("-1", "请先登录");
			}
			if (find(backend.table("flow_pushcategories"), "cid", cid) == null) {
				return Backend.envelope("1", "没有该推送类别");
			}
			JSONObject row = subscription(backend, userId, cid);
			if (action.equals("enable")) {
				if (row == null) {
					row = new JSONObject(true);
					row.put("userId", userId);
					row.put("cid", cid);
					backend.table("flow_subscriptions").add(row);
				}
				return Backend.envelope("0", "订阅成功");
			}
			backend.table("flow_subscriptions").remove(row);
			return Backend.envelope("0", "取消成功");
		});
		// new (POST form userId, pluginId, content): keeps the feedback.
		backend.route("/userFeedBackService/new", r -> {
			if (r.param("userId").isEmpty() || r.param("userId").equals("0")) {
				return Backend.envelope("-1", "请先登录");
			}
			if (r.param("content").trim().isEmpty()) {
				return Backend.envelope("1", "反馈内容不能为空");
			}
			JSONObject row = new JSONObject(true);
			row.put("userId", r.param("userId"));
			row.put("pluginId", r.param("pluginId"));
			row.put("content", r.param("content"));
			backend.table("flow_feedbacks").add(row);
			return Backend.envelope("0", "反馈成功");
		});
	}

	private static JSONObject subscription(Backend backend, String userId, String cid) {
		for (Object o : rows(backend.table("flow_subscriptions"), "userId", userId)) {
			if (((JSONObject) o).getString("cid").equals(cid)) {
				return (JSONObject) o;
			}
		}
		return null;
	}
}
