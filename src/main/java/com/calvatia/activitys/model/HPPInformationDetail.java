/*
 * Holds one full news article: its id, title, time, source, HTML body and two flags. Every field
 * is a String, so the favourite flag must be compared with "0" or "1" as text. The class never
 * updates that flag itself; only its setter changes it.
 */
package com.calvatia.activitys.model;

/**
 * 资讯详情
 */
public class HPPInformationDetail {
	private String iid;
	private String title;
	private String addTime;// yyyy-MM-dd HH:mm:ss
	private String source;// 来源
	private String content;// HTML
	private String isFaver;// 是否收藏 0未收藏 1收藏
	/**
	 * A separate string flag kept next to isFaver. This class gives no meaning to its values and
	 * passes them on as set.
	 */
	private String isCustomPush;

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

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIsFaver() {
		return isFaver;
	}

	public void setIsFaver(String isFaver) {
		this.isFaver = isFaver;
	}

	public String getIsCustomPush() {
		return isCustomPush;
	}

	public void setIsCustomPush(String isCustomPush) {
		this.isCustomPush = isCustomPush;
	}
}
