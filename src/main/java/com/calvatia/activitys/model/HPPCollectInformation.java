/*
 * Holds one saved news item from the favourites list. Two favourite markers coexist: flag carries
 * the string value as set, while isFavor is local state that a screen toggles. This class does not
 * keep the two in step.
 */
package com.calvatia.activitys.model;

/**
 * 收藏的资讯
 */
public class HPPCollectInformation {
	private String iid;
	private String title;
	private String addtime;
	private String flag;// 是否收藏, passed on as HomePagePluginInformation's isfaver

	/**
	 * Rows come from the favourites list, so they start as favourited, like HPPCollege; the
	 * follow icon then removes them.
	 */
	private boolean isFavor = true;

	public String getIid() {
		return iid;
	}

	public void setIid(String iid) {
		this.iid = iid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public boolean isFavor() {
		return isFavor;
	}

	public void setFavor(boolean isFavor) {
		this.isFavor = isFavor;
	}
}
