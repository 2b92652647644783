/*
 * Holds the fields of one push message as strings: its type, several target IDs and exam-related
 * values. It has no JSON factory and, unlike the other model classes here, does not implement
 * Serializable, so instances are filled by calling setters and any field never set stays null.
 * Every getter returns exactly what was stored.
 */
package com.calvatia.activitys.model;

public class PushEntity {
	/**
	 * All IDs, including numeric-looking ones, are kept as String, so comparing them with numbers
	 * needs a conversion first.
	 */
	private String type; //推送类型
	private String info_id; //全民投票ID
	private String event_id;	//朋友圈通知
	private String c_id;	//推送c_id字段
	/**
	 * isCustomPush is a String rather than a boolean, so its value is compared as text.
	 */
	private String isCustomPush; // 是否是自定义推送
	private String plugin_id; //	推送外调插件参数
	private String template_id;	//推送外调插件_目标模板参数
	private String timer_id;	//推送外调插件_目标文件参数
	private String sub_id;	//参加考试的科目ID
	private String examtype;	//参加考试的考试类型
	private String qa_id;	//答疑推送中问答ID
	private String college_id;
	/**
	 * bmh, sfzh and zkzh are plain strings with no format checks in this class; each setter
	 * accepts any value, including null.
	 */
	private String bmh;//报名号
	private String sfzh;//身份证号
	private String zkzh;//准考证号
	private String xm;//姓名

	public String getXm() {
		return xm;
	}
	public void setXm(String xm) {
		this.xm = xm;
	}
	public String getZkzh() {
		return zkzh;
	}
	public void setZkzh(String zkzh) {
		this.zkzh = zkzh;
	}
	public String getSfzh() {
		return sfzh;
	}
	public void setSfzh(String sfzh) {
		this.sfzh = sfzh;
	}
	public String getBmh() {
		return bmh;
	}
	public void setBmh(String bmh) {
		this.bmh = bmh;
	}
	public String getCollege_id() {
		return college_id;
	}
	public void setCollege_id(String college_id) {
		this.college_id = college_id;
	}
	public String getIsCustomPush() {
		return isCustomPush;
	}
	public void setIsCustomPush(String isCustomPush) {
		this.isCustomPush = isCustomPush;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getInfo_id() {
		return info_id;
	}
	public void setInfo_id(String info_id) {
		this.info_id = info_id;
	}
	public String getSub_id() {
		return sub_id;
	}
	public void setSub_id(String sub_id) {
		this.sub_id = sub_id;
	}
	public String getExamtype() {
		return examtype;
	}
	public void setExamtype(String examtype) {
		this.examtype = examtype;
	}
	public String getQa_id() {
		return qa_id;
	}
	public void setQa_id(String qa_id) {
		this.qa_id = qa_id;
	}
	public String getPlugin_id() {
		return plugin_id;
	}
	public void setPlugin_id(String plugin_id) {
		this.plugin_id = plugin_id;
	}
	public String getEvent_id() {
		return event_id;
	}
	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}
	public String getTemplate_id() {
		return template_id;
	}
	public void setTemplate_id(String template_id) {
		this.template_id = template_id;
	}
	public String getTimer_id() {
		return timer_id;
	}
	public void setTimer_id(String timer_id) {
		this.timer_id = timer_id;
	}
	public String getC_id() {
		return c_id;
	}
	public void setC_id(String c_id) {
		this.c_id = c_id;
	}
}
