/*
 * Models one purchase order: code, time, type, amount, status, display name and image, chosen buy
 * way, product id, and the plugins it covers. The static factory maps server keys that differ from
 * the field names, such as orderNo to ordercode, productType to orderType and price to money. It
 * reads a pluginlist array only for orders whose type is not 1.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order implements Serializable
{
	private static final long serialVersionUID = -6168929586321235402L;

	private String ordercode;// 订单id
	private String dealtime;// 订单的时间
	private int orderType;// 订单类型，1：插件<br/>2：套餐
	private double money;// 消费金额
	private int orderStatus;// 订单状态，0：代支付，1：已支付
	private String name;// 订单名称
	private String img;// 订单图片
	private int buyWayID;// 购买方式id
	private int productId;// 商品id
	/**
	 * Null for type-1 orders; for any other type it is a list, which is empty when the JSON array
	 * is empty.
	 */
	private ArrayList<OrderPlug> pluginlist;

	public Order()
	{

	}

	public Order(String ordercode, String dealtime, int orderType, double money, int orderStatus, String name, String img, int buyWayID,
			int productId, ArrayList<OrderPlug> pluginlist)
	{
		this.ordercode = ordercode;
		this.dealtime = dealtime;
		this.orderType = orderType;
		this.money = money;
		this.orderStatus = orderStatus;
		this.name = name;
		this.img = img;
		this.pluginlist = pluginlist;
		this.buyWayID = buyWayID;
		this.productId = productId;
	}

	/**
	 * 获取订单对象
	 */
	public static Order getOrderFromJSON(JSONObject jo) throws JSONException
	{
		// All nine scalar keys must be present, or the org.json getters throw JSONException and
		// the whole order fails.
		String ordercode = jo.getString("orderNo");
		String dealtime = jo.getString("dealtime");
		int orderType = jo.getInt("productType");
		double money = jo.getDouble("price");
		int orderStatus = jo.getInt("status");
		String name = jo.getString("name");
		String img = jo.getString("img");
		int buyWayID = jo.getInt("buyWayId");
		int productId = jo.getInt("productId");

		ArrayList<OrderPlug> pluginlist = null;
		// Type 1 skips the plugin array entirely, so that key may be absent; any other type, 2 or
		// an unexpected value, needs a pluginlist array. For example, productType 2 with two array
		// elements yields two OrderPlug objects in array order.
		if (orderType != 1)
		{
			pluginlist = new ArrayList<OrderPlug>();
			JSONArray ja = jo.getJSONArray("pluginlist");
			for (int i = 0; i < ja.length(); i++)
			{
				OrderPlug plug = OrderPlug.getOrderPlugFromJSON(ja.getJSONObject(i));
				pluginlist.add(plug);
			}

		}

		Order order = new Order(ordercode, dealtime, orderType, money, orderStatus, name, img, buyWayID, productId, pluginlist);
		return order;
	}

	public String getOrdercode()
	{
		return ordercode;
	}

	public void setOrdercode(String ordercode)
	{
		this.ordercode = ordercode;
	}

	public String getDealtime()
	{
		return dealtime;
	}

	public void setDealtime(String dealtime)
	{
		this.dealtime = dealtime;
	}

	public int getOrderType()
	{
		return orderType;
	}

	public void setOrderType(int orderType)
	{
		this.orderType = orderType;
	}

	public double getMoney()
	{
		return money;
	}

	public void setMoney(double money)
	{
		this.money = money;
	}

	public int getOrderStatus()
	{
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus)
	{
		this.orderStatus = orderStatus;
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

	/**
	 * Returns the stored list itself, or null for a type-1 order.
	 */
	public ArrayList<OrderPlug> getPluginlist()
	{
		return pluginlist;
	}

	public void setPluginlist(ArrayList<OrderPlug> pluginlist)
	{
		this.pluginlist = pluginlist;
	}

	public int getBuyWayID()
	{
		return buyWayID;
	}

	public void setBuyWayID(int buyWayID)
	{
		this.buyWayID = buyWayID;
	}

	public int getProductId()
	{
		return productId;
	}

	public void setProductId(int productId)
	{
		this.productId = productId;
	}

	@Override
	public String toString()
	{
		return "Order [ordercode=" + ordercode + ", dealtime=" + dealtime + ", orderType=" + orderType + ", money=" + money + ", orderStatus=" + orderStatus + ", name=" + name
				+ ", img=" + img + ", buyWayID=" + buyWayID + ", productId=" + productId + ", pluginlist=" + pluginlist + "]";
	}

}
