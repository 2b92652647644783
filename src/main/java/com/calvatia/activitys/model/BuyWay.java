/*
 * Value object for one purchase option: a name, a price and an id. It is built from a JSON object
 * by the static factory or set by hand, and it is serializable so it can be written out whole.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买方式
 */
public class BuyWay implements Serializable
{
	private static final long serialVersionUID = -6063791823009711526L;
	
	private String name;// 购买方式资费方式
	private double price;// 购买方式费用
	private int buyWayId;// 购买方式id
	
	public BuyWay()
	{
		
	}
	
	public BuyWay(String name, double price, int buyWayId)
	{
		this.name = name;
		this.price = price;
		this.buyWayId = buyWayId;
	}

	
	/** 
	 * 获取购买方式对象
	 */
	public static BuyWay getBuyWayFromJSON(JSONObject jo) throws JSONException
	{
		// All three keys must be present, or org.json throws JSONException; a value that cannot be
		// converted, such as a price of "abc", also throws.
		String name = jo.getString("name");
		double price = jo.getDouble("price");
		int buyWayId = jo.getInt("buyWayId");
		
		BuyWay buyWay = new BuyWay(name, price, buyWayId);
		return buyWay;
	}
	
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public double getPrice()
	{
		return price;
	}

	public void setPrice(double price)
	{
		this.price = price;
	}

	public int getBuyWayId()
	{
		return buyWayId;
	}

	public void setBuyWayId(int buyWayId)
	{
		this.buyWayId = buyWayId;
	}

	@Override
	public String toString()
	{
		return "BuyWay [name=" + name + ", price=" + price + ", buyWayId=" + buyWayId + "]";
	}
}
