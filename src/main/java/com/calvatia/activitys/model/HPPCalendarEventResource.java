/*
 * Plain holder of a title, content and url for one resource of a calendar event. It has no logic,
 * so telling reminders from links is left to whoever reads url.
 */
package com.calvatia.activitys.model;

/**
 * 考试事件的提醒或链接
 */
public class HPPCalendarEventResource {
	private String title;
	private String content;
	private String url;// 链接地址，提醒为空

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
