package com.calvatia.activitys.model;

/**
 * 我的订阅
 * Missing from the first commit; written from its caller LoginActivity.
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
