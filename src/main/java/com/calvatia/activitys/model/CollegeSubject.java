/*
 * Plain holder for one subject a college offers: a sort code, the subject's dictionary name and a
 * remark. The sort code is held as a String, not a number.
 */
package com.calvatia.activitys.model;

/**
 * 院校开考专业
 */
public class CollegeSubject {
	private String sort;// 1-6
	private String dictName;
	private String remark;

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getDictName() {
		return dictName;
	}

	public void setDictName(String dictName) {
		this.dictName = dictName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
