/*
 * Represents a purchasable item with its fee, VIP flag, a list of names and its purchase options,
 * and builds one from JSON without ever throwing JSONException. getPlugBuyFromJSON reads the
 * scalar fields, the "list" array and the "buyWay" array in three separate try blocks, so a
 * failure in one block leaves the others unaffected and the result is a partly filled object
 * rather than an exception.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 购买数据实体类 */
public class PlugBuy implements Serializable {

	private static final long serialVersionUID = 3512940274351194243L;
	private int productType;
	private int id;
	private String name;
	private String img;
	private int fee;
	private int isVIP; // 是否VIP
	private String vipimg;
	private ArrayList<String> list;
	private ArrayList<BuyWay> buyWays; // 购买方式列表

	public PlugBuy(){}

	public PlugBuy(int productType, int id, String name, String img,
			int fee, int isVIP, String vipimg, ArrayList<String> list,
			ArrayList<BuyWay> buyWays) {
		this.productType = productType;
		this.id = id;
		this.name = name;
		this.img = img;
		this.fee = fee;
		this.isVIP = isVIP;
		this.vipimg = vipimg;
		this.list = list;
		this.buyWays = buyWays;
	}

	/**
	 * Values that could not be read keep their defaults: 0 for the ints and null for the strings
	 * and lists.
	 */
	public static PlugBuy getPlugBuyFromJSON(JSONObject jo){
		int productType = 0, id =0, fee=0, isVIP=0;
		String name = null, img = null, vipimg = null;
		ArrayList<String> list = null;
		ArrayList<BuyWay> buyWays = null;
		// Fields are read in order and the block stops at the first failure, so if "fee" is absent
		// then productType, id, name and img are set while fee and isVIP stay 0 and vipimg stays
		// null.
		try {
			productType = jo.getInt("productType");
			id = jo.getInt("id");
			name = jo.getString("name");
			img = jo.getString("img");
			fee = jo.getInt("fee");
			isVIP = jo.getInt("isVIP");
			vipimg = jo.getString("vipimg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			JSONArray ja = jo.getJSONArray("list");
			if(ja.length() > 0){
				list = new ArrayList<String>();
			}
			// Each element of "list" is an object whose "name" string is kept; an empty array
			// leaves list null, and if the third of four elements lacks "name" the list keeps only
			// the first two.
			for(int i=0,l=ja.length(); i<l; i++){
				String str = ja.getJSONObject(i).getString("name");
				list.add(str);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// The JSON key is "buyWay" in the singular while the field is buyWays; each element is
			// converted by BuyWay.getBuyWayFromJSON, and the same partial-list rule as above
			// applies.
			JSONArray ja = jo.getJSONArray("buyWay");
			if(ja.length() > 0){
				buyWays = new ArrayList<BuyWay>();
			}
			for(int i=0,l=ja.length(); i<l; i++){
				BuyWay buyWay = BuyWay.getBuyWayFromJSON(ja.getJSONObject(i));
				buyWays.add(buyWay);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		PlugBuy buy = new PlugBuy(productType,id, name, img, fee, isVIP, vipimg, list, buyWays);
		return buy;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public int getIsVIP() {
		return isVIP;
	}

	public void setIsVIP(int isVIP) {
		this.isVIP = isVIP;
	}

	public String getVipimg() {
		return vipimg;
	}

	public void setVipimg(String vipimg) {
		this.vipimg = vipimg;
	}

	public ArrayList<String> getList() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	public ArrayList<BuyWay> getBuyWays() {
		return buyWays;
	}

	public void setBuyWays(ArrayList<BuyWay> buyWays) {
		this.buyWays = buyWays;
	}

	@Override
	public String toString() {
		return "PlugBuy [productType=" + productType + ", id=" + id
				+ ", name=" + name + ", img=" + img + ", fee=" + fee
				+ ", isVIP=" + isVIP + ", vipimg=" + vipimg + ", list=" + list
				+ ", butWays=" + buyWays + "]";
	}
}
