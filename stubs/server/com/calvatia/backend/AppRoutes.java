/*
 * Backend stand-in (not app code): start-up paths (ads, the latest version) and the
 * placeholder image that every image field of the data files points at.
 */
package com.calvatia.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;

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
		backend.route("/img/", r -> {
			try (InputStream in = Backend.class.getResourceAsStream("/server-data/placeholder.png")) {
				return in.readAllBytes();
			}
		});
	}
}
