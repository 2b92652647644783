/*
 * One row of a college search result: an id, a name and the follow flag. All three are strings and
 * are stored with no conversion.
 */
package com.calvatia.activitys.model;

/**
 * 院校搜索结果的一行
 */
public class HPPCollegeNew {

	private String collegeId;
	private String collegeName;
	private String isfaver;// 0为未关注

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

	public String getIsfaver() {
		return isfaver;
	}

	public void setIsfaver(String isfaver) {
		this.isfaver = isfaver;
	}
}
