/*
 * Groups a visitor home page section name with the plugins shown under it. The list is returned
 * exactly as set, so it is null until setList is called.
 */
package com.calvatia.activitys.model;

import java.util.List;

/**
 * 游客首页类型
 */
public class HomePageIndexType {
	private String name;
	private List<HomePagePlugin> list;// 该类型的插件

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<HomePagePlugin> getList() {
		return list;
	}

	public void setList(List<HomePagePlugin> list) {
		this.list = list;
	}
}
