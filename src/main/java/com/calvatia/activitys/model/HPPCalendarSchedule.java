/*
 * Plain name-and-content pair for one exam schedule entry, with no parsing or checks of its own.
 */
package com.calvatia.activitys.model;

/**
 * 考试安排
 */
public class HPPCalendarSchedule {
	private String name;
	private String content;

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
}
