/*
 * Serializable pair of plugin name and provider, used as the element type of an order's plugin
 * list. It is built either by its static factory from a JSON object or by the two-argument
 * constructor.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPlug implements Serializable
{
	private static final long serialVersionUID = 4785613921870957095L;

	private String name;
	private String provider;

	public OrderPlug()
	{

	}

	public OrderPlug(String name, String provider)
	{
		this.name = name;
		this.provider = provider;
	}

	/** 
	 * 获取一个OrderPlug对象
	 */
	public static OrderPlug getOrderPlugFromJSON(JSONObject jo) throws JSONException
	{
		// Both keys must be present, or getString throws JSONException, and the order parse that
		// called this fails too.
		String name = jo.getString("name");
		String provider = jo.getString("provider");
		OrderPlug orderPlug = new OrderPlug(name, provider);
		return orderPlug;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getProvider()
	{
		return provider;
	}

	public void setProvider(String provider)
	{
		this.provider = provider;
	}

	@Override
	public String toString()
	{
		return "OrderPlug [name=" + name + ", provider=" + provider + "]";
	}

}
