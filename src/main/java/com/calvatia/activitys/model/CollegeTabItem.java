/*
 * Plain serializable bean of seven string fields with getters and setters and no parsing or
 * validation. Values are filled in and read by outside code, and every field is text, so any
 * numeric or yes/no meaning is applied by the reader.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;

/**
 * @description 院校
 */
public class CollegeTabItem implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String parameter;// 大陆，香港等参数
	private String t;// 代码
	private String sort;// 经济发达地区两个
	/**
	 * These fields have no default and stay null until their setters run.
	 */
	private String parent;
	private String did;
	private String hasSon;

	private String dictName;

	public String getParameter()
	{
		return parameter;
	}

	public void setParameter(String parameter)
	{
		this.parameter = parameter;
	}

	public String getT()
	{
		return t;
	}

	public void setT(String t)
	{
		this.t = t;
	}

	public String getSort()
	{
		return sort;
	}

	public void setSort(String sort)
	{
		this.sort = sort;
	}

	public String getParent()
	{
		return parent;
	}

	public void setParent(String parent)
	{
		this.parent = parent;
	}

	public String getDid()
	{
		return did;
	}

	public void setDid(String did)
	{
		this.did = did;
	}

	public String getHasSon()
	{
		return hasSon;
	}

	public void setHasSon(String hasSon)
	{
		this.hasSon = hasSon;
	}

	public String getDictName()
	{
		return dictName;
	}

	public void setDictName(String dictName)
	{
		this.dictName = dictName;
	}

}
