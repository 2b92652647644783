/*
 * Holds a payload reference that is fixed at construction; the payload may be null.
 */
package com.ta.mvc.command;

/**
 * 命令的请求，带一份数据
 */
public class TARequest {
	private final Object data;

	public TARequest(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
