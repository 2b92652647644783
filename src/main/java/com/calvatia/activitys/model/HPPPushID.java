/*
 * One push category a user can subscribe to: its id, its name and a subscription flag. The flag is
 * a string rather than a boolean, so readers compare it as text.
 */
package com.calvatia.activitys.model;

/**
 * 插件的推送分类
 */
public class HPPPushID {
	private String cid;
	private String name;
	private String enabled;// 是否订阅 0否 1是

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}
}
