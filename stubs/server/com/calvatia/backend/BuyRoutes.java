/*
 * Backend stand-in (not app code): buying plug-ins and packages. Data files: buy_ways (the buy
 * options of each product: productType 0 = package, 1 = plug-in) and buy_orders (every user's
 * orders, status 0 unpaid, 1 paid). A paid order makes the product count as bought in the market
 * state (MarketRoutes). Nothing here takes a payment: the app reports what the payment SDK told
 * it. Order lists are newest first; pages start at 0.
 */
package com.calvatia.backend;

import static com.calvatia.backend.Backend.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class BuyRoutes {
	static final int PAGE_SIZE = 3;

	static void register(Backend backend) {
		// payInfo/{productType}/{id}: the product, the plug-ins it holds and its buy options.
		backend.route("/buyService/payInfo/", r -> {
			int type = Integer.parseInt(r.rest(0));
			JSONObject item = MarketRoutes.product(backend, type, Integer.parseInt(r.rest(1)));
			if (item == null) {
				return Backend.envelope("1", "没有该商品");
			}
			JSONObject body = new JSONObject(true);
			body.put("productType", type);
			body.put("id", item.getIntValue("id"));
			body.put("name", item.getString("name"));
			body.put("img", item.getString("img"));
			body.put("fee", item.getIntValue("isfee"));
			body.put("isVIP", item.getIntValue("isVip"));
			body.put("vipimg", item.getString("vipimg") == null ? "" : item.getString("vipimg"));
			JSONArray list = new JSONArray();
			for (Object p : plugins(backend, type, item)) {
				list.add(new JSONObject().fluentPut("name", ((JSONObject) p).getString("name")));
			}
			body.put("list", list);
			JSONArray ways = new JSONArray();
			for (Object o : backend.table("buy_ways")) {
				JSONObject way = (JSONObject) o;
				if (way.getIntValue("productType") == type && way.getIntValue("productId") == item.getIntValue("id")) {
					ways.add(way);
				}
			}
			body.put("buyWay", ways);
			return ok(body);
		});
		// pay (POST JSON): records the order under payorderno (an unpaid one of the user's is
		// updated); status 1 marks it paid and the product bought, and answers with the result.
		backend.route("/buyService/pay", r -> {
			JSONObject pay = r.json();
			String userId = pay.getString("userId");
			if (userId == null || userId.isEmpty() || userId.equals("0")) {
				return Backend.envelope("-1", "请先登录");
			}
			int type = pay.getIntValue("productType");
			int productId = pay.getIntValue("productId");
			JSONObject item = MarketRoutes.product(backend, type, productId);
			JSONObject way = null;
			for (Object o : backend.table("buy_ways")) {
				JSONObject w = (JSONObject) o;
				if (w.getIntValue("buyWayId") == pay.getIntValue("buyWayId") && w.getIntValue("productType") == type
						&& w.getIntValue("productId") == productId) {
					way = w;
				}
			}
			if (item == null || way == null) {
				return Backend.envelope("1", "没有该商品或购买方式");
			}
			JSONObject order = null;
			for (Object o : backend.table("buy_orders")) {
				JSONObject old = (JSONObject) o;
				if (old.getString("userId").equals(userId) && old.getString("orderNo").equals(pay.getString("payorderno"))) {
					order = old;
				}
			}
			if (order == null) {
				order = new JSONObject(true);
				order.put("orderNo", pay.getString("payorderno"));
				order.put("userId", userId);
				order.put("productType", type);
				order.put("productId", productId);
				order.put("buyWayId", way.getIntValue("buyWayId"));
				order.put("price", pay.getDoubleValue("payment"));
				order.put("payWay", pay.getString("payWay"));
				order.put("status", 0);
				order.put("dealtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				backend.table("buy_orders").add(order);
			}
			if (pay.getIntValue("status") != 1) {
				return Backend.envelope("0", "已生成订单");
			}
			order.put("status", 1);
			MarketRoutes.setBought(backend, userId, type, productId);
			// 可能需要的插件：用户还没启用的其他插件
			JSONArray mayNeed = new JSONArray();
			JSONArray got = plugins(backend, type, item);
			for (Object o : backend.table("market_plugins")) {
				JSONObject p = (JSONObject) o;
				if (!got.contains(p) && !MarketRoutes.used(backend, userId, 1, p.getIntValue("id"))) {
					mayNeed.add(new JSONObject(true).fluentPut("id", p.getIntValue("id"))
							.fluentPut("name", p.getString("name")).fluentPut("img", p.getString("img")));
				}
			}
			JSONObject result = new JSONObject(true);
			result.put("name", item.getString("name"));
			result.put("needPay", way.getDoubleValue("price") + "元");
			result.put("realPay", pay.getDoubleValue("payment") + "元");
			result.put("buyWay", way.getString("name"));
			result.put("payWay", pay.getString("payWay"));
			result.put("mayNeed", mayNeed);
			return ok(result);
		});
		// myOrder/{page}/{userId}
		backend.route("/buyService/myOrder/", r -> {
			if (r.rest(1).isEmpty() || r.rest(1).equals("0")) {
				return Backend.envelope("-1", "请先登录");
			}
			JSONArray rows = orders(backend, r.rest(1), new String[0]);
			JSONArray page = new JSONArray();
			int from = Integer.parseInt(r.rest(0)) * PAGE_SIZE;
			for (int i = from; i < rows.size() && i < from + PAGE_SIZE; i++) {
				page.add(rows.get(i));
			}
			return ok(page);
		});
		// myOrder/search/{text}/{userId}: the user's orders whose name or number holds every word
		// of the text (form-encoded by the app, so '+' is a space).
		backend.route("/buyService/myOrder/search/", r -> {
			if (r.rest(1).isEmpty() || r.rest(1).equals("0")) {
				return Backend.envelope("-1", "请先登录");
			}
			JSONArray rows = orders(backend, r.rest(1), r.rest(0).replace('+', ' ').trim().split("\\s+"));
			return rows.isEmpty() ? Backend.envelope("1", "没有相关订单") : ok(rows);
		});
	}

	/** A package's plug-ins, or the plug-in itself. */
	private static JSONArray plugins(Backend backend, int type, JSONObject item) {
		JSONArray plugins = new JSONArray();
		if (type == 1) {
			plugins.add(item);
		} else {
			for (Object id : item.getJSONArray("plugins")) {
				plugins.add(MarketRoutes.product(backend, 1, (Integer) id));
			}
		}
		return plugins;
	}

	/** The user's orders holding every word, newest first, as Order reads them. */
	private static JSONArray orders(Backend backend, String userId, String[] words) {
		JSONArray rows = new JSONArray();
		for (Object o : backend.table("buy_orders")) {
			JSONObject order = (JSONObject) o;
			if (!order.getString("userId").equals(userId)) {
				continue;
			}
			int type = order.getIntValue("productType");
			JSONObject item = MarketRoutes.product(backend, type, order.getIntValue("productId"));
			boolean match = true;
			for (String word : words) {
				match &= (item.getString("name") + " " + order.getString("orderNo")).contains(word);
			}
			if (!match) {
				continue;
			}
			JSONObject row = new JSONObject(true);
			row.putAll(order);
			row.put("name", item.getString("name"));
			row.put("img", item.getString("img"));
			if (type == 0) {
				JSONArray list = new JSONArray();
				for (Object p : plugins(backend, 0, item)) {
					list.add(new JSONObject(true).fluentPut("name", ((JSONObject) p).getString("name"))
							.fluentPut("provider", ((JSONObject) p).getString("provider")));
				}
				row.put("pluginlist", list);
			}
			rows.add(row);
		}
		rows.sort((a, b) -> ((JSONObject) b).getString("dealtime").compareTo(((JSONObject) a).getString("dealtime")));
		return rows;
	}
}
