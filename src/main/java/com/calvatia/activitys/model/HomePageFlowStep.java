/*
 * Serializable holder for one step of an application flow, so steps can be passed as Intent
 * extras. A step spans begintime to endtime; both are raw strings that must be parsed before any
 * comparison. img holds an image reference and description holds text.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;

/**
 * 报名流程的步骤
 */
public class HomePageFlowStep implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String begintime;// yyyy-MM-dd HH:mm:ss
	private String endtime;// yyyy-MM-dd HH:mm:ss
	private String description;
	private String img;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
