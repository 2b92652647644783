/*
 * Backend stand-in (not app code): start-up paths (ads, the latest version, the visitor's
 * home-page types), the push binding, the user's notify switch, the placeholder image that
 * every image field of the data files points at and the privacy and terms pages (docs/). Data:
 * ads, version, app_indextypes (each type with the ids of its home-page plug-ins in the market's
 * plug-in table); users are AccountRoutes' account_users.
 */
package com.calvatia.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

class AppRoutes {

	static void register(Backend backend) {
		// The ads whose pluginid is the one asked for (-1 splash, 0 home page, else a plug-in).
		backend.route("/mobileAdService/list/", r -> {
			JSONArray ads = new JSONArray();
			for (Object o : backend.table("ads")) {
				if (((JSONObject) o).getString("pluginid").equals(r.rest(0))) {
					ads.add(o);
				}
			}
			return ads;
		});
		backend.route("/appService/latestVersion/android", r -> backend.object("version"));
		// Each type with its plug-ins as the home page reads them.
		backend.route("/userService/visitor/indexType", r -> {
			JSONArray types = new JSONArray();
			for (Object o : backend.table("app_indextypes")) {
				JSONArray list = new JSONArray();
				for (Object id : ((JSONObject) o).getJSONArray("plugins")) {
					list.add(HomeRoutes.plugin(backend, MarketRoutes.product(backend, 1, (Integer) id), ""));
				}
				types.add(new JSONObject(true).fluentPut("name", ((JSONObject) o).getString("name")).fluentPut("list", list));
			}
			return types;
		});
		// Binds the push registration id: user "0" is a device without a user; otherwise the
		// session (SECURITYKEY) must be live, and the id goes to the session's user.
		backend.route("/jpushService/bind", r -> {
			if (r.param("userId").equals("0") || r.header("SECURITYKEY").isEmpty()) {
				return Backend.envelope("0", "绑定成功");
			}
			// A session key that no user holds (any more) has expired.
			JSONObject u = AccountRoutes.user(backend, "token", r.header("SECURITYKEY"));
			if (u == null) {
				return Backend.envelope("-1", "登录已失效，请重新登录");
			}
			u.put("registrationId", r.param("registration_id"));
			return Backend.envelope("0", "绑定成功");
		});
		// {userId}: JSON {"userId","notify"}; notify -1 (sent on logout) turns the user's pushes off.
		backend.route("/userService/mobileUser/", r -> {
			JSONObject u = AccountRoutes.user(backend, "id", r.rest(0));
			if (u == null) {
				return Backend.envelope("1", "用户不存在");
			}
			u.put("notify", r.json().getString("notify"));
			return Backend.envelope("0", "修改成功");
		});
		backend.route("/img/", r -> {
			try (InputStream in = Backend.class.getResourceAsStream("/server-data/placeholder.png")) {
				return in.readAllBytes();
			}
		});
		// docs/privacy.html, docs/license.html: the pages the sign-up screen links to.
		backend.route("/docs/", r -> {
			try (InputStream in = Backend.class.getResourceAsStream("/server-data/docs/" + r.rest(0))) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		});
	}
}
