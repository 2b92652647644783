/*
 * Serializable bean holding four text fields per record with plain accessors. The score values
 * stay strings, so any numeric comparison needs parsing by the caller.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;

public class CollegeToudangXian implements Serializable
{

	private static final long serialVersionUID = 3942597227651721398L;
	
	private String pcx;//批次线
	private String pcxRemark;//批次备注
	private String tdx;//投档线
	private String years;//年份
	
	public String getPcx()
	{
		return pcx;
	}
	public void setPcx(String pcx)
	{
		this.pcx = pcx;
	}
	public String getPcxRemark()
	{
		return pcxRemark;
	}
	public void setPcxRemark(String pcxRemark)
	{
		this.pcxRemark = pcxRemark;
	}
	public String getTdx()
	{
		return tdx;
	}
	public void setTdx(String tdx)
	{
		this.tdx = tdx;
	}
	public String getYears()
	{
		return years;
	}
	public void setYears(String years)
	{
		this.years = years;
	}
	
}
