/*
 * Serializable holder for a policy attached to a flow step, so it can be passed as an Intent
 * extra. Its content holds markup that must be rendered, not shown as plain text.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;

/**
 * 流程步骤的政策
 */
public class HPPFlowPolicies implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;// HTML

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
