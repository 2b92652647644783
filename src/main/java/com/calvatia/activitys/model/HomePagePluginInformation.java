/*
 * Serializable bean of six string fields with plain getters and setters and no parsing or
 * validation; each value stays null until set.
 */
package com.calvatia.activitys.model;

import java.io.Serializable;

public class HomePagePluginInformation implements Serializable
{

	private static final long serialVersionUID = -8501505189209143799L;
	
	/**
	 * addtime is kept as raw text with no date parsing.
	 */
	private String addtime;
	private String iid;
	private String title;
	/**
	 * isfaver and isCustomPush are held as text rather than booleans, so any yes/no meaning is
	 * decided by the code that reads them.
	 */
	private String isfaver;
	private String type;
	private String isCustomPush;
	public String getIsCustomPush()
	{
		return isCustomPush;
	}

	public void setIsCustomPush(String isCustomPush)
	{
		this.isCustomPush = isCustomPush;
	}

	public String getAddtime()
	{
		return addtime;
	}

	public void setAddtime(String addtime)
	{
		this.addtime = addtime;
	}

	public String getIid()
	{
		return iid;
	}

	public void setIid(String iid)
	{
		this.iid = iid;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getIsfaver()
	{
		return isfaver;
	}

	public void setIsfaver(String isfaver)
	{
		this.isfaver = isfaver;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

}
