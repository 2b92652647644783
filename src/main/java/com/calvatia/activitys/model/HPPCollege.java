/*
 * Serializable bean for a saved college entry, with plain accessors over six strings and one
 * boolean. It keeps two separate favourite markers, a string and a boolean. Their setters are
 * independent, so setting one leaves the other unchanged.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;

/**
 * 高考家园收藏院校
 * 
 */
public class HPPCollege implements Serializable
{

	private String cid;
	private String title;
	private String examtype;

	/**
	 * Both markers start set, the string as "1" and the boolean as true, until a setter changes
	 * them.
	 */
	private String isfaver = "1";
	private boolean isFavor = true;
	private String schoolname;
	private String infotitle;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExamtype() {
		return examtype;
	}

	public void setExamtype(String examtype) {
		this.examtype = examtype;
	}

	public String getIsfaver() {
		return isfaver;
	}

	public void setIsfaver(String isfaver) {
		this.isfaver = isfaver;
	}

	public boolean isFavor() {
		return isFavor;
	}

	public void setFavor(boolean isFavor) {
		this.isFavor = isFavor;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getSchoolname()
	{
		return schoolname;
	}

	public void setSchoolname(String schoolname)
	{
		this.schoolname = schoolname;
	}

	public String getInfotitle()
	{
		return infotitle;
	}

	public void setInfotitle(String infotitle)
	{
		this.infotitle = infotitle;
	}


}
