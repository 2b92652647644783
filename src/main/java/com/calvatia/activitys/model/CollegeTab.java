/*
 * Plain holder for one tab of college data. Every field is a String that stays null until set, and
 * which fields get filled depends on the page that builds the tab. Only parameter has no setter.
 */
package com.calvatia.activitys.model;

/**
 * 院校标签: 详情页的标签 (tag, tabname), 搜索页的分类 (id, listid, tabname)
 */
public class CollegeTab {
	private String id;
	private String listid;
	private String tabname;
	private String tag;// yxjj, zszx, lxfs, tdx, kszy
	private String parameter;// read by CollegeSearchActivity, never set

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getListid() {
		return listid;
	}

	public void setListid(String listid) {
		this.listid = listid;
	}

	public String getTabname() {
		return tabname;
	}

	public void setTabname(String tabname) {
		this.tabname = tabname;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getParameter() {
		return parameter;
	}
}
