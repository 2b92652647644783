/*
 * Holds one ad: its image, a type code, a value whose meaning depends on that type, and an exam
 * type. Because value can be an id or a web address, readers must branch on adtype before using
 * it.
 */
package com.calvatia.activitys.model;

/**
 * 广告
 */
public class MobileAdService {
	private String img;// 广告图片
	private String adtype;// 广告类型 1资讯 2专题 3院校 4院校资讯 5插件 6网址
	private String value;// 资讯/院校/插件id或网址
	private String examtype;// 考试类型

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getAdtype() {
		return adtype;
	}

	public void setAdtype(String adtype) {
		this.adtype = adtype;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getExamtype() {
		return examtype;
	}

	public void setExamtype(String examtype) {
		this.examtype = examtype;
	}
}
