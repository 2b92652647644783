/*
 * Serializable bean for one configuration label that belongs to a plugin and is linked to it by
 * pluginid. The numeric fields use Integer rather than int, so each starts as null and can stay
 * null when unset, and unboxing a null one into an int throws NullPointerException.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;

/**
 * @description 高招插件配置信息
 */
public class HPPPluginConfig implements Serializable
{

	private static final long serialVersionUID = -7242067882179518344L;
	private Integer id;// 自增长id
	private Integer pluginid;// 所属插件id,对应HPPPlugin的id,假如HPPPlugin的id为3，则你可以称为插件3的配置
	private String dbid;// 数据库id
	private String labname;// 标签名字
	private String labid;// 标签id
	/**
	 * No range check is made on labtype or lablength; any Integer, including null or a negative
	 * value, is stored.
	 */
	private Integer labtype;
	private Integer lablength;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public Integer getPluginid()
	{
		return pluginid;
	}

	public void setPluginid(Integer pluginid)
	{
		this.pluginid = pluginid;
	}

	public String getLabname()
	{
		return labname;
	}

	public void setLabname(String labname)
	{
		this.labname = labname;
	}

	public String getLabid()
	{
		return labid;
	}

	public void setLabid(String labid)
	{
		this.labid = labid;
	}

	public Integer getLabtype()
	{
		return labtype;
	}

	public void setLabtype(Integer labtype)
	{
		this.labtype = labtype;
	}

	public Integer getLablength()
	{
		return lablength;
	}

	public void setLablength(Integer lablength)
	{
		this.lablength = lablength;
	}

	public String getDbid()
	{
		return dbid;
	}

	public void setDbid(String dbid)
	{
		this.dbid = dbid;
	}

}
