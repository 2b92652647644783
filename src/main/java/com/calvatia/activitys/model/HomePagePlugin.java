/*
 * Serializable bean describing one plugin entry: display text, cover image, and its charge,
 * favourite, default, date, provider and template settings. Every field is a String, including the
 * coded flags and the fee, so each code is compared as text and the fee must be parsed before any
 * arithmetic. There is no JSON factory or validation; fields are filled by setters and start as
 * null.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;

public class HomePagePlugin implements Serializable
{

	private static final long serialVersionUID = -2142055551884258515L;
	private String id;// 插件id
	private String name;// 插件名字
	private String description;// 插件描述
	private String img;// 插件封面
	/**
	 * charge and chargeremark are independent fields, and nothing here ties a free plugin to any
	 * chargeremark value.
	 */
	private String charge;// 插件是否收费 0为免费 1为收费
	private String chargeremark;// 是否录入支付宝标记 0为已经录入 1为未录入
	private String fee;// 插件费用
	private String favor;// 是否收藏 0为未收藏 1为收藏
	private String isdefault;// 是否默认插件 0为非默认插件 1为默认插件
	/**
	 * Begin and expiry times are raw text with no format or ordering check, so an expiry earlier
	 * than the start is kept as is.
	 */
	private String begintime;// 有效开始时间
	private String expirydate;// 有效到期时间
	private String provider;// 作者
	private String recommend;
	/**
	 * Only the listed codes are described; any other string is stored unchanged.
	 */
	private String examtype;// 考试类型 3为预科/高职高专 2为专科 1为本科
	/**
	 * pluginType and templateId are separate strings, and no link between them is enforced.
	 */
	private String pluginType;// 插件模板类型
	private String templateId;// 选择插件模板, 0:默认模板1:高职分析

	private String interfaceadds;// 接口地址
	
	public String getInterfaceadds() {
		return interfaceadds;
	}

	public void setInterfaceadds(String interfaceadds) {
		this.interfaceadds = interfaceadds;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getChargeremark()
	{
		return chargeremark;
	}

	public void setChargeremark(String chargeremark)
	{
		this.chargeremark = chargeremark;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getFavor() {
		return favor;
	}

	public void setFavor(String favor) {
		this.favor = favor;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getExpirydate() {
		return expirydate;
	}

	public void setExpirydate(String expirydate) {
		this.expirydate = expirydate;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getExamtype()
	{
		return examtype;
	}

	public void setExamtype(String examtype)
	{
		this.examtype = examtype;
	}

	public String getPluginType()
	{
		return pluginType;
	}

	public void setPluginType(String pluginType)
	{
		this.pluginType = pluginType;
	}

	public String getTemplateId()
	{
		return templateId;
	}

	public void setTemplateId(String templateId)
	{
		this.templateId = templateId;
	}

}
