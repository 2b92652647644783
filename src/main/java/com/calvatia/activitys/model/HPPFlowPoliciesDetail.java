/*
 * Holds the full text of one policy: a title, a creation time and HTML content. Each is kept as a
 * raw string with no parsing.
 */
package com.calvatia.activitys.model;

/**
 * 政策详情
 */
public class HPPFlowPoliciesDetail {
	private String title;
	private String createtime;
	private String content;// HTML

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
