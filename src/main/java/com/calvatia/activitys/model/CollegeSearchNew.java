/*
 * Holds the rows of a college search result, one HPPCollegeNew per college, with no parsing or
 * logic of its own.
 */
package com.calvatia.activitys.model;

import java.util.List;

/**
 * 院校搜索结果
 */
public class CollegeSearchNew {
	private List<HPPCollegeNew> rows;

	public List<HPPCollegeNew> getRows() {
		return rows;
	}

	public void setRows(List<HPPCollegeNew> rows) {
		this.rows = rows;
	}
}
