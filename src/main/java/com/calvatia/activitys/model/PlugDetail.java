/*
 * Carries everything shown for a single plugin's detail view: basic info, favourite and purchase
 * flags, charge notes, expiry, related plugins, related plugin packages and screenshot image
 * strings. getPlugDetailFromJSON reads every scalar key and then the three arrays
 * "relatedplugins", "relatedpackage" and "screenshot", handing each related entry to
 * Plugin.getPluginFromJSON or PluginPackage.getPluginPackageFromJSON. Unlike PlugBuy it has no
 * local try blocks, so any missing key or malformed element aborts the whole parse with a
 * JSONException and no partial object is returned.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 插件详细页面相关数据  */
public class PlugDetail implements Serializable{
	/**
	 * Fixed so Java serialization does not derive a new ID from the class shape; streams written
	 * by an older build still pass the ID check after fields are added.
	 */
	private static final long serialVersionUID = -1539358944500618269L;
	private int id;
	private String img;
	private String name;
	private int isfee;//是否免费
	private int used;
	private String description;
	private String provider;
	private int favorCount;
	private ArrayList<Plugin> plugins;
	private ArrayList<PluginPackage> plugPackages;//相关插件包
	private String chargeremark; //收费说明
	private int isfavor; //是否收藏
	private int payed;//是否购买
	private ArrayList<String> screenshot;
	private String expirydate;//过期时间
	
	public PlugDetail() {}

	public PlugDetail(int id, String img, String name, int isfee, int used,
			String description, String provider, int favorCount,
			ArrayList<Plugin> plugins,
			ArrayList<PluginPackage> plugPackages, String chargeremark,
			int isfavor, int payed, String expirydate, ArrayList<String> screenshot) {
		this.id = id;
		this.img = img;
		this.name = name;
		this.isfee = isfee;
		this.used = used;
		this.description = description;
		this.provider = provider;
		this.favorCount = favorCount;
		this.plugins = plugins;
		this.plugPackages = plugPackages;//相关插件包
		this.chargeremark = chargeremark;
		this.isfavor = isfavor;
		this.payed = payed;
		this.screenshot = screenshot;
		this.expirydate = expirydate;
	}

	/**
	 * All twelve scalar keys and all three array keys are required; getInt and getString throw
	 * JSONException when a key is missing. Each array that is present but empty yields a null
	 * field rather than an empty list, so callers must null-check plugins, plugPackages and
	 * screenshot.
	 */
	public static PlugDetail getPlugDetailFromJSON(JSONObject jo) throws JSONException{
		int id = jo.getInt("id");
		String img = jo.getString("img");
		String name = jo.getString("name");
		int isfee = jo.getInt("isfee");
		int used = jo.getInt("used");
		String description = jo.getString("description");
		String provider = jo.getString("provider");
		int favorCount = jo.getInt("favorCount");
		String chargeremark = jo.getString("chargeremark");
		int isfavor = jo.getInt("isfavor");
		int payed = jo.getInt("payed");
		String expirydate = jo.getString("expirydate");
		ArrayList<Plugin> plugins = null;
		ArrayList<PluginPackage> plugPackages = null;
		// 相关插件Plugin
		JSONArray plugs = jo.getJSONArray("relatedplugins");
		// The list is created only for a non-empty array; with zero elements the loop body never
		// runs, so the null list is never touched.
		if(plugs.length() > 0)plugins = new ArrayList<Plugin>();
		for(int i=0,l=plugs.length(); i<l; i++){
			Plugin plugin = Plugin.getPluginFromJSON(plugs.getJSONObject(i));
			plugins.add(plugin);
		}
		JSONArray jsonArray = jo.getJSONArray("relatedpackage");
		if(jsonArray.length() > 0){
			plugPackages = new ArrayList<PluginPackage>();
		}
		// 相关插件包 PluginPackage
		for(int i=0,l=jsonArray.length(); i<l; i++){
			PluginPackage pluginPackage = PluginPackage.getPluginPackageFromJSON(jsonArray.getJSONObject(i));
			plugPackages.add(pluginPackage);
		}
		// jsonArray is reused here for the screenshot array once the related packages are done;
		// each screenshot element is an object and only its "img" string is kept, so
		// [{"img":"a"},{"img":"b"}] becomes the list [a, b].
		jsonArray = jo.getJSONArray("screenshot");
		ArrayList<String> screenshot = null;
		if(jsonArray.length() > 0) screenshot = new ArrayList<String>();
		for(int i=0,l=jsonArray.length(); i<l; i++){
			String sImg = jsonArray.getJSONObject(i).getString("img");
			screenshot.add(sImg);
		}
		// The constructor takes expirydate before screenshot, the reverse of the field declaration
		// order, so argument positions must follow the constructor signature.
		PlugDetail detail = new PlugDetail(id, img, name, isfee, used, description, provider, favorCount, plugins, plugPackages, chargeremark, isfavor, payed, expirydate, screenshot);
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

	public ArrayList<PluginPackage> getPlugPackages() {
		return plugPackages;
	}

	public void setPlugPackages(ArrayList<PluginPackage> plugPackages) {
		this.plugPackages = plugPackages;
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

	public ArrayList<String> getScreenshot() {
		return screenshot;
	}

	public void setScreenshot(ArrayList<String> screenshot) {
		this.screenshot = screenshot;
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
	 * The lists print through ArrayList.toString, which formats each element with its own
	 * toString.
	 */
	@Override
	public String toString() {
		return "PlugDetail [id=" + id + ", img=" + img + ", name=" + name
				+ ", isfee=" + isfee + ", used=" + used + ", description="
				+ description + ", provider=" + provider + ", favorCount="
				+ favorCount + ", plugins=" + plugins + ", plugPackages="
				+ plugPackages + ", chargeremark=" + chargeremark
				+ ", isfavor=" + isfavor + ", expirydate=" + expirydate
				+ ", payed=" + payed + ", screenshot=" + screenshot + "]";
	}

}
