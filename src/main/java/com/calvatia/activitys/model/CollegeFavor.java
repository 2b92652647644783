/*
 * Holds a single flag string with a plain getter and setter and no parsing.
 */
package com.calvatia.activitys.model;

public class CollegeFavor
{
	String flag;

	public String getFlag()
	{
		return flag;
	}

	public void setFlag(String flag)
	{
		this.flag = flag;
	}
	
	
}
