/*
 * Holds the id of one subscribed push category as a string.
 */
package com.calvatia.activitys.model;

/**
 * 我的订阅
 */
public class MySubscribe {
	private String cid;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
