/*
 * Plugin list item that can be built empty, from all seven values, or from a JSON object. It is
 * Serializable, so it can be passed as an Intent extra. isfee, used and payed are int flags. Only
 * id, img, name and used have setters, so description, isfee and payed are fixed once the object
 * is constructed.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件实体类 (插件列表项)
 */
public class Plug implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String img;
	private String name;
	private String description;
	private int isfee; //是否收费 0免费 1收费
	private int used; //是否启用 0否 1是
	private int payed; //是否已购买

	/**
	 * Leaves every field at its default: null strings and 0 flags. For isfee and used, 0 reads as
	 * free and not enabled.
	 */
	public Plug(){}
	public Plug(int id, String img, String name, String description, int isfee, int used, int payed) {
		this.id = id;
		this.img = img;
		this.name = name;
		this.description = description;
		this.isfee = isfee;
		this.used = used;
		this.payed = payed;
	}

	/**
	 * Only the keys read here are required; a missing one throws JSONException.
	 */
	public static Plug getPlugFromJSON(JSONObject jsonObject) throws JSONException{
		int id = jsonObject.getInt("id");
		String img = jsonObject.getString("img");
		String name = jsonObject.getString("name");
		String description = jsonObject.getString("description");
		int isfee = jsonObject.getInt("isfee");
		int used = jsonObject.getInt("used");
		int payed = jsonObject.getInt("payed");
		return new Plug(id, img, name, description, isfee, used, payed);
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

	public String getDescription() {
		return description;
	}

	public int getIsfee() {
		return isfee;
	}

	public int getUsed() {
		return used;
	}

	public void setUsed(int used) {
		this.used = used;
	}

	public int getPayed() {
		return payed;
	}
}
