/*
 * Immutable category value, built either directly or from a JSON object that has an integer "id"
 * and a string "name".
 */
package com.calvatia.activitys.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件分类
 */
public class Category {
	private int id;
	private String name;

	public Category(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Both keys are required; a missing key throws JSONException.
	 */
	public static Category getCategoryFromJSON(JSONObject jo) throws JSONException {
		// org.json's getInt also accepts a numeric string such as "7" and coerces it to 7.
		int id = jo.getInt("id");
		String name = jo.getString("name");
		return new Category(id, name);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
