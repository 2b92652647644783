/*
 * Serializable holder for an event the user adds to their own calendar, so it can be passed as an
 * Intent extra. Its fields are raw strings set by the caller, and nothing here checks the timing
 * format.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;

/**
 * 自定义日程
 */
public class HPPCalendarSelfEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String content;
	private String timing;// yyyy-MM-dd HH:mm:ss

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTiming() {
		return timing;
	}

	public void setTiming(String timing) {
		this.timing = timing;
	}
}
