package com.calvatia.activitys.model;

/**
 * 院校搜索结果的一行
 */
public class HPPCollegeNew extends HPPCollege {
	private static final long serialVersionUID = 1L;

	private String collegeId;
	private String collegeName;

	public String getCollegeId() {
		return collegeId;
	}

	public void setCollegeId(String collegeId) {
		this.collegeId = collegeId;
	}

	public String getCollegeName() {
		return collegeName;
	}

	public void setCollegeName(String collegeName) {
		this.collegeName = collegeName;
	}
}
