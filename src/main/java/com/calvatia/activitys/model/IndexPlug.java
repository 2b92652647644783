/*
 * Models one home-page plugin together with its knowledge points. The static factory reads the
 * plugin's scalar fields from a JSON object. It then converts each element of the knowledgelist
 * array through Knowledge.getKnowledgeFromJSON, keeping array order.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页加载的插件数据模型
 */
public class IndexPlug implements Serializable
{

	private static final long serialVersionUID = -6757227380504993206L;
	private int pluginid;// 插件id
	private String name;// 插件的名字
	private String img;// 插件的图片
	private int pluginType;
	/**
	 * Null rather than an empty list when the JSON array has no elements, so readers of
	 * getKnowledges must allow for null.
	 */
	private ArrayList<Knowledge> knowledges;// 每个插件里面封装的知识点

	public IndexPlug()
	{

	}

	/**
	 * Stores the knowledge list as given, null included.
	 */
	public IndexPlug(int pluginid, String name, String img, int pluginType, ArrayList<Knowledge> knowledges)
	{
		this.pluginid = pluginid;
		this.name = name;
		this.img = img;
		this.knowledges = knowledges;
		this.pluginType = pluginType;
	}

	/** 
	 * 获取一个IndexPlug对象
	 */
	public static IndexPlug getIndexPlugFromJSON(JSONObject jo) throws JSONException
	{
		int pluginid = jo.getInt("pluginid");
		String name = jo.getString("name");
		String img = jo.getString("img");
		int pluginType = jo.getInt("pluginType");
		// The list is created only when the array has at least one element. With an empty array
		// the loop never runs, so nothing is added to a null list and the plugin keeps null.
		ArrayList<Knowledge> knowledges = null;
		// knowledgelist must be present and be an array, or getJSONArray throws JSONException; a
		// failure in any element also stops the whole parse.
		JSONArray ja = jo.getJSONArray("knowledgelist");
		if (ja.length() > 0)
		{
			knowledges = new ArrayList<Knowledge>();
		}
		for (int i = 0; i < ja.length(); i++)
		{
			Knowledge knowledge = Knowledge.getKnowledgeFromJSON(ja.getJSONObject(i));
			knowledges.add(knowledge);
		}
		IndexPlug indexPlug = new IndexPlug(pluginid, name, img, pluginType, knowledges);
		return indexPlug;
	}

	public int getPluginid()
	{
		return pluginid;
	}

	public void setPluginid(int pluginid)
	{
		this.pluginid = pluginid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getImg()
	{
		return img;
	}

	public void setImg(String img)
	{
		this.img = img;
	}

	public ArrayList<Knowledge> getKnowledges()
	{
		return knowledges;
	}

	public void setKnowledges(ArrayList<Knowledge> knowledges)
	{
		this.knowledges = knowledges;
	}

	public int getPluginType()
	{
		return pluginType;
	}

	public void setPluginType(int pluginType)
	{
		this.pluginType = pluginType;
	}

	@Override
	public String toString()
	{
		return "IndexPlug [pluginid=" + pluginid + ", name=" + name + ", img=" + img + ", pluginType=" + pluginType + ", knowledges=" + knowledges + "]";
	}

}
