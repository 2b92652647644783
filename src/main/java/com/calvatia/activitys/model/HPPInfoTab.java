/*
 * Id-and-label pair for one news category tab, both held as strings with no conversion.
 */
package com.calvatia.activitys.model;

/**
 * 资讯分类
 */
public class HPPInfoTab {
	private String tabid;
	private String tabname;

	public String getTabid() {
		return tabid;
	}

	public void setTabid(String tabid) {
		this.tabid = tabid;
	}

	public String getTabname() {
		return tabname;
	}

	public void setTabname(String tabname) {
		this.tabname = tabname;
	}
}
