/*
 * Serializable, so it can be passed as an Intent extra. The identity fields describe the bound
 * candidate. The same object is reused to hold a query's result in content, which stays null until
 * set. jsrs is carried as is.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;

/**
 * 绑定的考生
 */
public class HPPScoreBindStudent implements Serializable {
	/**
	 * Fixed at 1, so serialised instances stay readable while the set of fields is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String idcard;// 身份证号
	private String admissioncardid;// 准考证号
	private String registerno;// 报名号
	private String jsrs;
	private String content;// 查询结果，客户端填写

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

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getAdmissioncardid() {
		return admissioncardid;
	}

	public void setAdmissioncardid(String admissioncardid) {
		this.admissioncardid = admissioncardid;
	}

	public String getRegisterno() {
		return registerno;
	}

	public void setRegisterno(String registerno) {
		this.registerno = registerno;
	}

	public String getJsrs() {
		return jsrs;
	}

	public void setJsrs(String jsrs) {
		this.jsrs = jsrs;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
