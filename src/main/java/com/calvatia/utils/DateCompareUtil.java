/*
 * Places the current time relative to a start–end window given as "yyyy-MM-dd HH:mm:ss" strings:
 * -1 before the start, 1 after the end, 0 inside, with both bounds inclusive.
 */
package com.calvatia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateCompareUtil{
	    
	    public static int compair(String startTime,String endTime)
	    {
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        // -1 is also returned when either string fails to parse, indistinguishable from "not
	        // started".
	        int i=-1;
	        try {
	        	Date ts = sdf.parse(startTime);
	        	Date end = sdf.parse(endTime);
	        	Date now = new Date();
	        	if(ts.after(now))
	        	{
	        		i=-1;
	        	}
	        	else
	        	{
	        		if(now.after(end))
	        		{
	        			i=1;
	        		}
	        		else
	        		{
	        			i=0;
	        		}
	        	}
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }
	        return i;
	    }
	}
