/*
 * Serializable knowledge point with an int id, a title that may contain HTML, and an int study
 * flag. Only the flag can change after construction, through setStudystatus.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识点
 */
public class Knowledge implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;// 标题，可含HTML
	private int studystatus;// 0未学习 1已学习

	public Knowledge(int id, String title, int studystatus) {
		this.id = id;
		this.title = title;
		this.studystatus = studystatus;
	}

	/**
	 * 获取一个Knowledge对象; all three keys are required.
	 */
	public static Knowledge getKnowledgeFromJSON(JSONObject jo) throws JSONException {
		// Keys are read in order and the first missing or non-numeric one throws, so a partial
		// object is never returned.
		int id = jo.getInt("id");
		String title = jo.getString("title");
		int studystatus = jo.getInt("studystatus");
		return new Knowledge(id, title, studystatus);
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getStudystatus() {
		return studystatus;
	}

	public void setStudystatus(int studystatus) {
		this.studystatus = studystatus;
	}
}
