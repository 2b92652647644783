/*
 * Home page knowledge plugin parsed from JSON: a plugin id, a name, an image and its knowledge
 * points, each built by Knowledge.getKnowledgeFromJSON. There are no setters. However,
 * getKnowledges returns the list held inside, so changes to that list or to its Knowledge entries
 * show through.
 */
package com.calvatia.activitys.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页知识插件 (插件知识列表的body)
 */
public class ThirdPlugin {
	private int pluginid;
	private String name;
	private String img;
	private ArrayList<Knowledge> knowledges;// null when "knowledgelist" is empty

	public ThirdPlugin(int pluginid, String name, String img, ArrayList<Knowledge> knowledges) {
		this.pluginid = pluginid;
		this.name = name;
		this.img = img;
		this.knowledges = knowledges;
	}

	/**
	 * Reads like IndexPlug.getIndexPlugFromJSON but without "pluginType", which this body does not
	 * carry. "knowledgelist" must exist; an empty array gives a null list.
	 */
	public static ThirdPlugin getThirdPluginFromJSON(JSONObject jo) throws JSONException {
		int pluginid = jo.getInt("pluginid");
		String name = jo.getString("name");
		String img = jo.getString("img");
		ArrayList<Knowledge> knowledges = null;
		JSONArray ja = jo.getJSONArray("knowledgelist");
		if (ja.length() > 0) {
			knowledges = new ArrayList<Knowledge>();
		}
		// With zero entries the loop body never runs, so the null list is never touched. With two
		// entries, indexes 0 and 1 each add one Knowledge in array order.
		for (int i = 0; i < ja.length(); i++) {
			// A malformed entry throws JSONException and aborts the whole plugin, not just that
			// item.
			knowledges.add(Knowledge.getKnowledgeFromJSON(ja.getJSONObject(i)));
		}
		return new ThirdPlugin(pluginid, name, img, knowledges);
	}

	public int getPluginid() {
		return pluginid;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public ArrayList<Knowledge> getKnowledges() {
		return knowledges;
	}
}
