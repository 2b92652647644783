/*
 * Serializable holder for one exam calendar event, so it can be passed as an Intent extra. Its
 * time stays a raw string, and code that compares events must parse it first.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;

/**
 * 考试事件
 */
public class HPPCalendarEvent implements Serializable {
	/**
	 * Fixed at 1. Changing it makes instances serialised under the old value fail to deserialise.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String description;
	private String timing;// yyyy-MM-dd HH:mm:ss

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTiming() {
		return timing;
	}

	public void setTiming(String timing) {
		this.timing = timing;
	}
}
