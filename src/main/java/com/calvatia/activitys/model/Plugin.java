/*
 * Small value object for one plugin, holding its ID, name and image string, built from JSON by
 * getPluginFromJSON and used as the element type of the related-plugin lists in the detail models.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** 插件实体类  */
public class Plugin implements Serializable {
	
	private static final long serialVersionUID = 9167599270009286402L;
	private int pluginid;
	private String name;
	private String img;

	public Plugin(){}
	public Plugin(int pluginid, String name, String img) {
		this.pluginid = pluginid;
		this.name = name;
		this.img = img;
	}

	/**
	 * The ID comes from the key "pluginid", not "id"; a missing key throws JSONException and no
	 * Plugin is returned.
	 */
	public static Plugin getPluginFromJSON(JSONObject jo) throws JSONException{
		int pluginid = jo.getInt("pluginid");
		String name = jo.getString("name");
		String img = jo.getString("img");
		Plugin plugin = new Plugin(pluginid, name, img);
		return plugin;
	}
	
	public int getPluginid() {
		return pluginid;
	}

	public void setPluginid(int pluginid) {
		this.pluginid = pluginid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	@Override
	public String toString() {
		return "Plugin [pluginid=" + pluginid + ", name=" + name + ", img="
				+ img + "]";
	}

}
