/*
 * Immutable, Serializable package entry listed with related plugins. It holds an int package id, a
 * name and an image, and is built directly or from JSON.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件详情里的相关插件包
 */
public class PluginPackage implements Serializable {
	private static final long serialVersionUID = 1L;

	private int packageid;
	private String name;
	private String img;

	public PluginPackage(int packageid, String name, String img) {
		this.packageid = packageid;
		this.name = name;
		this.img = img;
	}

	/**
	 * All three keys are required; the id comes from "packageid", as Plugin's comes from
	 * "pluginid".
	 */
	public static PluginPackage getPluginPackageFromJSON(JSONObject jo) throws JSONException {
		// Read first, so a body lacking "packageid" fails before name and img are touched. A
		// numeric string such as "3" is coerced to 3.
		int packageid = jo.getInt("packageid");
		String name = jo.getString("name");
		String img = jo.getString("img");
		return new PluginPackage(packageid, name, img);
	}

	public int getPackageid() {
		return packageid;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}
}
