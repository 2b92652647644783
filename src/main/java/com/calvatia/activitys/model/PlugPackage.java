/*
 * Flat model of a plugin package as it appears in a list or query result, holding display data, a
 * usage count and integer flags for fee, VIP and purchase state plus a result type.
 * getPlugPackageFromJSON maps ten JSON keys one to one onto the constructor and reads no nested
 * arrays.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** 插件包实体类 */
public class PlugPackage implements Serializable {
	private static final long serialVersionUID = 3295976087182146398L;

	private int id;
	private String img;
	private String name;
	private int isfee; //是否免费
	private int used;
	private String description;
	private String vipimg;
	private int resultType; //查询结果类型
	private int isVip; //是否VIP
	private int payed; //是否已购买


	/**
	 * The no-argument constructor leaves every int at 0 and every String null; fields are then
	 * filled through the setters.
	 */
	public PlugPackage(){}
	public PlugPackage(int id, String img, String name, int isfee, int used,
			String description, String vipimg, int resultType, int isVip,
			int payed) {
		this.id = id;
		this.img = img;
		this.name = name;
		this.isfee = isfee;
		this.used = used;
		this.description = description;
		this.vipimg = vipimg;
		this.resultType = resultType;
		this.isVip = isVip;
		this.payed = payed;
	}

	/**
	 * Every key is required and each getInt or getString call throws JSONException on a missing
	 * key; the exception propagates and no PlugPackage is built, so a missing "payed" discards the
	 * nine values already read. The key is "isVip" here, with a lower-case p, while PlugBuy reads
	 * "isVIP", so the two parsers are not interchangeable.
	 */
	public static PlugPackage getPlugPackageFromJSON(JSONObject jsonObject) throws JSONException{
		int id = jsonObject.getInt("id");
		String img = jsonObject.getString("img");
		String name = jsonObject.getString("name");
		int isfee = jsonObject.getInt("isfee");
		int used = jsonObject.getInt("used");
		String description = jsonObject.getString("description");
		String vipimg = jsonObject.getString("vipimg");
		int resultType = jsonObject.getInt("resultType");
		int isVip = jsonObject.getInt("isVip");
		int payed = jsonObject.getInt("payed");
		
		PlugPackage plugPackage = new PlugPackage(id, img, name, isfee, used, description, vipimg, resultType, isVip, payed);
		return plugPackage;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIsfee() {
		return isfee;
	}

	public void setIsfee(int isfee) {
		this.isfee = isfee;
	}

	public int getUsed() {
		return used;
	}

	public void setUsed(int used) {
		this.used = used;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVipimg() {
		return vipimg;
	}

	public void setVipimg(String vipimg) {
		this.vipimg = vipimg;
	}

	public int getResultType() {
		return resultType;
	}

	public void setResultType(int resultType) {
		this.resultType = resultType;
	}

	public int getIsVip() {
		return isVip;
	}

	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}

	public int getPayed() {
		return payed;
	}

	public void setPayed(int payed) {
		this.payed = payed;
	}

	@Override
	public String toString() {
		return "PlugPackage [id=" + id + ", img=" + img + ", name=" + name
				+ ", isfee=" + isfee + ", used=" + used + ", description="
				+ description + ", vipimg=" + vipimg + ", resultType="
				+ resultType + ", isVip=" + isVip + ", payed=" + payed + "]";
	}
}
