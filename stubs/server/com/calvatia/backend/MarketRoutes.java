/*
 * Backend stand-in (not app code): the plug-in market. Data files: market_plugins (the plug-ins,
 * each with its category in "examtype", its home-page template and its screenshots),
 * market_packages (the packages with the ids of their plug-ins), market_categories, and
 * market_users, which holds every per-user state of the market: the plug-ins switched on in the
 * user's order ("plugins"), the packages switched on, what was bought and what was liked. Product
 * type 0 is a package, 1 a plug-in. Other areas read that state through product, used, bought,
 * enabledPlugins and setBought. Pages start at 0.
 */
package com.calvatia.backend;

import static com.calvatia.backend.Backend.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class MarketRoutes {
	static final int PAGE_SIZE = 3;

	static void register(Backend backend) {
		backend.route("/pluginService/category", r -> ok(backend.table("market_categories")));
		// recommendedPlugins/{userId}: the recommended packages, then the recommended plug-ins.
		backend.route("/pluginService/recommendedPlugins/", r -> {
			JSONArray rows = new JSONArray();
			for (int type = 0; type <= 1; type++) {
				for (Object o : items(backend, type)) {
					if (((JSONObject) o).getIntValue("recommend") == 1) {
						rows.add(row(backend, (JSONObject) o, type, r.rest(0)));
					}
				}
			}
			return ok(rows);
		});
		// pagelist/{examtype}/{page}/{userId}: a page of the plug-ins (packages) of a category, 0 = all.
		backend.route("/pluginService/pagelist/", r -> ok(page(backend, 1, r)));
		backend.route("/pluginPackageService/pagelist/", r -> ok(page(backend, 0, r)));
		// search/{text}/{userId}: packages and plug-ins whose name or description holds every word
		// of the text (the app form-encodes it, so '+' is a space).
		backend.route("/pluginService/search/", r -> {
			String[] words = r.rest(0).replace('+', ' ').trim().split("\\s+");
			JSONArray rows = new JSONArray();
			for (int type = 0; type <= 1; type++) {
				for (Object o : items(backend, type)) {
					JSONObject item = (JSONObject) o;
					if (matches(item.getString("name") + " " + item.getString("description"), words)) {
						rows.add(row(backend, item, type, r.rest(1)));
					}
				}
			}
			return rows.isEmpty() ? Backend.envelope("1", "没有符合条件的插件") : ok(rows);
		});
		// myPlugin2/{userId}: the user's plug-ins switched on, in the user's order, then the packages.
		backend.route("/pluginService/myPlugin2/", r -> {
			if (guest(r.rest(0))) {
				return Backend.envelope("-1", "请先登录");
			}
			JSONArray rows = new JSONArray();
			for (Object o : enabledPlugins(backend, r.rest(0))) {
				rows.add(row(backend, (JSONObject) o, 1, r.rest(0)));
			}
			for (Object id : user(backend, r.rest(0)).getJSONArray("packages")) {
				rows.add(row(backend, product(backend, 0, (Integer) id), 0, r.rest(0)));
			}
			return rows.isEmpty() ? Backend.envelope("1", "当前没有插件") : ok(rows);
		});
		// saveOrder/{userId}/{id1,id2,..}: the user's plug-ins take the order given.
		backend.route("/pluginService/saveOrder/", r -> {
			if (guest(r.rest(0))) {
				return Backend.envelope("-1", "请先登录");
			}
			JSONArray mine = user(backend, r.rest(0)).getJSONArray("plugins");
			JSONArray ordered = new JSONArray();
			for (String id : r.rest(1).split(",")) {
				if (!id.isEmpty() && mine.contains(Integer.valueOf(id)) && !ordered.contains(Integer.valueOf(id))) {
					ordered.add(Integer.valueOf(id));
				}
			}
			for (Object id : mine) {
				if (!ordered.contains(id)) {
					ordered.add(id);
				}
			}
			mine.clear();
			mine.addAll(ordered);
			return Backend.envelope("0", "排序已保存");
		});
		// myPlugin/enable|disable/{userId}/{id} and myPluginPackage/enable|disable/{userId}/{id}
		backend.route("/pluginService/myPlugin/", r -> toggle(backend, r, 1));
		backend.route("/pluginPackageService/myPluginPackage/", r -> toggle(backend, r, 0));
		// plugin/detail/{id}/{userId}: related plug-ins are the others of its category, related
		// packages those that hold it.
		backend.route("/pluginService/plugin/detail/", r -> {
			JSONObject item = product(backend, 1, Integer.parseInt(r.rest(0)));
			if (item == null) {
				return Backend.envelope("1", "没有该插件");
			}
			JSONObject body = detail(backend, item, 1, r.rest(1));
			JSONArray plugins = new JSONArray();
			for (Object o : items(backend, 1)) {
				JSONObject p = (JSONObject) o;
				if (p != item && p.getString("examtype").equals(item.getString("examtype"))) {
					plugins.add(brief(p, "pluginid"));
				}
			}
			JSONArray packages = new JSONArray();
			for (Object o : items(backend, 0)) {
				if (((JSONObject) o).getJSONArray("plugins").contains(item.getInteger("id"))) {
					packages.add(brief((JSONObject) o, "packageid"));
				}
			}
			JSONArray shots = new JSONArray();
			for (Object img : item.getJSONArray("screenshot")) {
				shots.add(new JSONObject().fluentPut("img", img));
			}
			body.put("relatedplugins", plugins);
			body.put("relatedpackage", packages);
			body.put("screenshot", shots);
			return ok(body);
		});
		// pluginPackage/detail/{id}/{userId}: with the plug-ins it holds.
		backend.route("/pluginPackageService/pluginPackage/detail/", r -> {
			JSONObject item = product(backend, 0, Integer.parseInt(r.rest(0)));
			if (item == null) {
				return Backend.envelope("1", "没有该插件包");
			}
			JSONObject body = detail(backend, item, 0, r.rest(1));
			JSONArray plugins = new JSONArray();
			for (Object id : item.getJSONArray("plugins")) {
				plugins.add(brief(product(backend, 1, (Integer) id), "pluginid"));
			}
			body.put("plugins", plugins);
			return ok(body);
		});
		// favor/{userId}/{id}: a like counts once per user; the answer holds the new count.
		backend.route("/pluginService/favor/", r -> favor(backend, r, 1));
		backend.route("/pluginPackageService/favor/", r -> favor(backend, r, 0));
	}

	/** The package (type 0) or plug-in (type 1) with this id, or null. */
	static JSONObject product(Backend backend, int type, int id) {
		for (Object o : items(backend, type)) {
			if (((JSONObject) o).getIntValue("id") == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The plug-ins the user switched on, in the user's order. */
	static JSONArray enabledPlugins(Backend backend, String userId) {
		JSONArray plugins = new JSONArray();
		for (Object id : user(backend, userId).getJSONArray("plugins")) {
			plugins.add(product(backend, 1, (Integer) id));
		}
		return plugins;
	}

	/** Whether the user switched the package (type 0) or plug-in (type 1) on. */
	static boolean used(Backend backend, String userId, int type, int id) {
		return user(backend, userId).getJSONArray(type == 0 ? "packages" : "plugins").contains(id);
	}

	/** Whether the user bought it; a plug-in also counts as bought when a bought package holds it. */
	static boolean bought(Backend backend, String userId, int type, int id) {
		JSONObject user = user(backend, userId);
		if (user.getJSONArray(type == 0 ? "boughtPackages" : "boughtPlugins").contains(id)) {
			return true;
		}
		for (Object pack : type == 1 ? user.getJSONArray("boughtPackages") : new JSONArray()) {
			if (product(backend, 0, (Integer) pack).getJSONArray("plugins").contains(id)) {
				return true;
			}
		}
		return false;
	}

	/** Records that the user bought it (a paid order). */
	static void setBought(Backend backend, String userId, int type, int id) {
		JSONArray bought = user(backend, userId).getJSONArray(type == 0 ? "boughtPackages" : "boughtPlugins");
		if (!bought.contains(id)) {
			bought.add(id);
		}
	}

	/** The user's market_users row; a user without one starts with nothing (a guest's is not kept). */
	private static JSONObject user(Backend backend, String userId) {
		JSONArray users = backend.table("market_users");
		for (Object o : users) {
			if (((JSONObject) o).getString("userId").equals(userId)) {
				return (JSONObject) o;
			}
		}
		JSONObject user = new JSONObject(true).fluentPut("userId", userId);
		for (String key : new String[] {"plugins", "packages", "boughtPlugins", "boughtPackages", "likedPlugins",
				"likedPackages"}) {
			user.put(key, new JSONArray());
		}
		if (!guest(userId)) {
			users.add(user);
		}
		return user;
	}

	private static JSONArray items(Backend backend, int type) {
		return backend.table(type == 0 ? "market_packages" : "market_plugins");
	}

	private static boolean guest(String userId) {
		return userId.isEmpty() || userId.equals("0");
	}

	private static boolean matches(String text, String[] words) {
		for (String word : words) {
			if (!text.contains(word)) {
				return false;
			}
		}
		return true;
	}

	/** A list row as Plug and PlugPackage read it, with the user's state. */
	private static JSONObject row(Backend backend, JSONObject item, int type, String userId) {
		int id = item.getIntValue("id");
		JSONObject row = new JSONObject(true);
		row.put("id", id);
		row.put("resultType", type);
		row.put("name", item.getString("name"));
		row.put("img", item.getString("img"));
		row.put("description", item.getString("description"));
		row.put("isfee", item.getIntValue("isfee"));
		row.put("isVip", item.getIntValue("isVip"));
		row.put("vipimg", item.getString("vipimg") == null ? "" : item.getString("vipimg"));
		row.put("used", used(backend, userId, type, id) ? 1 : 0);
		row.put("payed", bought(backend, userId, type, id) ? 1 : 0);
		return row;
	}

	private static JSONArray page(Backend backend, int type, Request r) {
		int examtype = Integer.parseInt(r.rest(0));
		int from = Integer.parseInt(r.rest(1)) * PAGE_SIZE;
		JSONArray rows = new JSONArray();
		int n = 0;
		for (Object o : items(backend, type)) {
			JSONObject item = (JSONObject) o;
			if (examtype == 0 || item.getString("examtype").equals(String.valueOf(examtype))) {
				if (n >= from && n < from + PAGE_SIZE) {
					rows.add(row(backend, item, type, r.rest(2)));
				}
				n++;
			}
		}
		return rows;
	}

	/** The fields both detail screens read. */
	private static JSONObject detail(Backend backend, JSONObject item, int type, String userId) {
		int id = item.getIntValue("id");
		JSONObject body = row(backend, item, type, userId);
		body.put("provider", item.getString("provider"));
		body.put("chargeremark", item.getString("chargeremark"));
		body.put("expirydate", item.getString("expirydate"));
		int likes = 0;
		for (Object u : backend.table("market_users")) {
			likes += ((JSONObject) u).getJSONArray(type == 0 ? "likedPackages" : "likedPlugins").contains(id) ? 1 : 0;
		}
		body.put("favorCount", likes);
		body.put("isfavor", user(backend, userId).getJSONArray(type == 0 ? "likedPackages" : "likedPlugins")
				.contains(id) ? 1 : 0);
		return body;
	}

	private static JSONObject brief(JSONObject item, String idKey) {
		return new JSONObject(true).fluentPut(idKey, item.getIntValue("id")).fluentPut("name", item.getString("name"))
				.fluentPut("img", item.getString("img"));
	}

	/** enable|disable/{userId}/{id}: a paid item the user has not bought cannot be switched on. */
	private static JSONObject toggle(Backend backend, Request r, int type) {
		String userId = r.rest(1);
		if (guest(userId)) {
			return Backend.envelope("-1", "请先登录");
		}
		JSONObject item = product(backend, type, Integer.parseInt(r.rest(2)));
		if (item == null) {
			return Backend.envelope("1", "没有该插件");
		}
		Integer id = item.getInteger("id");
		JSONArray mine = user(backend, userId).getJSONArray(type == 0 ? "packages" : "plugins");
		if (r.rest(0).equals("enable")) {
			if (item.getIntValue("isfee") == 1 && !bought(backend, userId, type, id)) {
				return Backend.envelope("1", "请先购买");
			}
			if (!mine.contains(id)) {
				mine.add(id);
			}
			return Backend.envelope("0", "启用成功");
		}
		if (r.rest(0).equals("disable")) {
			mine.remove(id);
			return Backend.envelope("0", "取消成功");
		}
		return Backend.envelope("1", "未知操作");
	}

	private static JSONObject favor(Backend backend, Request r, int type) {
		String userId = r.rest(0);
		if (guest(userId)) {
			return Backend.envelope("-1", "请先登录");
		}
		JSONObject item = product(backend, type, Integer.parseInt(r.rest(1)));
		if (item == null) {
			return Backend.envelope("1", "没有该插件");
		}
		JSONArray liked = user(backend, userId).getJSONArray(type == 0 ? "likedPackages" : "likedPlugins");
		if (liked.contains(item.getInteger("id"))) {
			return Backend.envelope("1", "不能重复点赞");
		}
		liked.add(item.getInteger("id"));
		return ok(new JSONObject().fluentPut("counts", detail(backend, item, type, userId).getIntValue("favorCount")));
	}
}
