/*
 * Holds the detail view of one plugin package: the fields of a package list entry plus provider,
 * favourite count, charge notes, favourite flag, expiry date and the plugins the package contains.
 * getPlugPackageDetailFromJSON reads fourteen scalar keys and the required "plugins" array,
 * converting each element with Plugin.getPluginFromJSON. Any missing key or malformed element
 * stops the parse with a JSONException, so callers get either an object with every scalar set or
 * nothing.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 插件包详情 */
public class PlugPackageDetail implements Serializable {

	private static final long serialVersionUID = -5932919906057567629L;
	
	private int id;
	private String img;
	private String name;
	private int isfee; //是否免费
	private int used;
	private String description;
	private String vipimg;
	private String provider;
	private int favorCount;
	private String chargeremark;  //收费说明
	private int isfavor;//是否收藏 0：未收藏 1：已收藏
	private int isVip ; //是否VIP ： 0 否 1是
	private String expirydate; //到期时间
	private int payed; // 是否已购： 0 未购买 1 已购买
	private ArrayList<Plugin> plugins; //相关插件
	
	public PlugPackageDetail(){}

	/**
	 * Stores the plugins list reference as given, so later changes made through that list show up
	 * in this object.
	 */
	public PlugPackageDetail(int id, String img, String name, int isfee,
			int used, String description, String vipimg, String provider,
			int favorCount, String chargeremark, int isfavor, int isVip,
			int payed, String expirydate, ArrayList<Plugin> plugins) {
		this.id = id;
		this.img = img;
		this.name = name;
		this.isfee = isfee;
		this.used = used;
		this.description = description;
		this.vipimg = vipimg;
		this.provider = provider;
		this.favorCount = favorCount;
		this.chargeremark = chargeremark;
		this.isfavor = isfavor;
		this.isVip = isVip;
		this.expirydate = expirydate;
		this.payed = payed;
		this.plugins = plugins;
	}
	
	/**
	 * The "plugins" key must exist even when the package has no plugins; a present but empty array
	 * leaves plugins null instead of an empty list, so code reading getPlugins must handle null.
	 */
	public static PlugPackageDetail getPlugPackageDetailFromJSON(JSONObject jo) throws JSONException{
		int id = jo.getInt("id");
		String img = jo.getString("img");
		String name = jo.getString("name");
		int isfee = jo.getInt("isfee");
		int used = jo.getInt("used");
		String description = jo.getString("description");
		String vipimg = jo.getString("vipimg");
		String provider = jo.getString("provider");
		int favorCount = jo.getInt("favorCount");
		String chargeremark = jo.getString("chargeremark");
		int isfavor = jo.getInt("isfavor");
		int isVip = jo.getInt("isVip");
		String expirydate = jo.getString("expirydate");
		int payed = jo.getInt("payed");
		ArrayList<Plugin> plugins = null;
		JSONArray pluginArray = jo.getJSONArray("plugins");
		if(pluginArray.length() > 0)plugins = new ArrayList<Plugin>();
		// The loop runs length times, so the null list from an empty array is never dereferenced;
		// a bad element at index 2 throws out of the method and discards the two plugins already
		// converted.
		for(int i=0,l=pluginArray.length(); i<l; i++){
			Plugin plugin = Plugin.getPluginFromJSON(pluginArray.getJSONObject(i));
			plugins.add(plugin);
		}
		
		// The constructor's parameter order puts payed before expirydate while the fields declare
		// them the other way round, so arguments follow the signature.
		PlugPackageDetail detail = new PlugPackageDetail(id, img, name, isfee, used, description, vipimg, provider, favorCount, chargeremark, isfavor, isVip, payed, expirydate, plugins);
		return detail;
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

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public int getFavorCount() {
		return favorCount;
	}

	public void setFavorCount(int favorCount) {
		this.favorCount = favorCount;
	}

	public String getChargeremark() {
		return chargeremark;
	}

	public void setChargeremark(String chargeremark) {
		this.chargeremark = chargeremark;
	}

	public int getIsfavor() {
		return isfavor;
	}

	public void setIsfavor(int isfavor) {
		this.isfavor = isfavor;
	}

	public int getIsVip() {
		return isVip;
	}

	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}

	public ArrayList<Plugin> getPlugins() {
		return plugins;
	}

	public void setPlugins(ArrayList<Plugin> plugins) {
		this.plugins = plugins;
	}

	public int getPayed() {
		return payed;
	}

	public void setPayed(int payed) {
		this.payed = payed;
	}

	public String getExpirydate() {
		return expirydate;
	}

	public void setExpirydate(String expirydate) {
		this.expirydate = expirydate;
	}

	/**
	 * Lists plugins through ArrayList.toString, which formats each Plugin with its own toString.
	 */
	@Override
	public String toString() {
		return "PlugPackageDetail [id=" + id + ", img=" + img + ", name="
				+ name + ", isfee=" + isfee + ", used=" + used
				+ ", description=" + description + ", vipimg=" + vipimg
				+ ", provider=" + provider + ", favorCount=" + favorCount
				+ ", chargeremark=" + chargeremark + ", isfavor=" + isfavor
				+ ", isVip=" + isVip + ", payed=" + payed + ", plugins=" + plugins
				+ "]";
	}
}
