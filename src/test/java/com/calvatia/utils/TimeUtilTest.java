/*
 * Checks that TimeUtil.compareTime cuts a full timestamp to HH:mm for today and to MM-dd HH:mm for
 * another day of this year. Otherwise it keeps yyyy-MM-dd HH:mm.
 */
package com.calvatia.utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class TimeUtilTest {
	private static final SimpleDateFormat FULL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Test
	public void compareTimeShortensTodayAndThisYear() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 8);
		c.set(Calendar.MINUTE, 5);
		assertEquals("08:05", TimeUtil.compareTime(FULL.format(c.getTime())));

		// Day 1, or day 2 when today is the 1st, keeps the date in this month and year while never
		// equal to today.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
		assertEquals(new SimpleDateFormat("MM-dd").format(c.getTime()) + " 08:05", TimeUtil.compareTime(FULL.format(c.getTime())));

		assertEquals("2013-06-09 08:05", TimeUtil.compareTime("2013-06-09 08:05:00"));
	}
}
