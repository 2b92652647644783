/*
 * Immutable, Serializable plugin suggestion with an int id, a name and an image. It is built
 * directly or from a JSON object, and it can go in an Intent extra.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付成功后推荐的插件
 */
public class NeedPlug implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String img;

	public NeedPlug(int id, String name, String img) {
		this.id = id;
		this.name = name;
		this.img = img;
	}

	/**
	 * All three keys are required; a missing key throws JSONException.
	 */
	public static NeedPlug getNeedPlugFromJSON(JSONObject jo) throws JSONException {
		// org.json coerces a numeric string such as "12" to the int 12 here.
		int id = jo.getInt("id");
		String name = jo.getString("name");
		String img = jo.getString("img");
		return new NeedPlug(id, name, img);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}
}
