/*
 * Turns "yyyy-MM-dd HH:mm:ss" strings into shorter display forms and gives the current time in
 * that same pattern. Each parsing method uses a fresh SimpleDateFormat to parse, then formats the
 * millisecond value with a second pattern; a parse failure prints the stack trace and returns an
 * empty string.
 */
package com.calvatia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	/**
	 * Chooses the format by nearness to now in the local time zone: a different year gives
	 * "yyyy-MM-dd HH:mm", the same day gives "HH:mm", and any other day this year gives "MM-dd
	 * HH:mm"; e.g. a time from earlier today shows only hour and minute.
	 */
	public static String compareTime(String timeStamp) {
		String s = "";
		Date d = new Date();
		long timeStamp_1;
		try {
			timeStamp_1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(timeStamp).getTime();
			Date newD = new Date(timeStamp_1);
			if (newD.getYear() != d.getYear()) {
				SimpleDateFormat sdf2 = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				s = sdf2.format(timeStamp_1);
			} else {
				if (newD.getDate() == d.getDate()
						&& newD.getMonth() == d.getMonth()) {
					SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
					s = sdf2.format(timeStamp_1);
				} else {
					SimpleDateFormat sdf2 = new SimpleDateFormat(
							"MM-dd HH:mm");
					s = sdf2.format(timeStamp_1);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	public static String formatTime(String timeStamp) {
		long timeStamp_1;
		String s = "";
		// Null or empty input skips parsing and returns an empty string.
		if (timeStamp != null && timeStamp.length() > 0) {
			try {
				timeStamp_1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(timeStamp).getTime();
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
				s = sdf2.format(timeStamp_1);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return s;
	}
	public static String formatTime2(String timeStamp) {
		long timeStamp_1;
		String s = "";
		if (timeStamp != null && timeStamp.length() > 0) {
			try {
				timeStamp_1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(timeStamp).getTime();
				// Keeps only year and month, e.g. a full timestamp becomes "yyyy-MM".
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM");
				s = sdf2.format(timeStamp_1);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return s;
	}
	
	public static String formatDate(String timeStamp) {
		long timeStamp_1;
        String s = "";
        if (timeStamp != null && timeStamp.length() > 0) {
            try {
                timeStamp_1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .parse(timeStamp).getTime();
                // The same pattern in and out, so valid input comes back re-rendered; with the
                // default lenient parsing an out-of-range field rolls over, such as day 32 moving
                // into the next month.
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                s = sdf2.format(timeStamp_1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return s;
    }
	/**
	 * Current device time in the pattern the other methods parse.
	 */
	public static String getTodayStr() {
		Date d = new Date();
		long timeStamp_1;
		timeStamp_1=d.getTime();
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf2.format(timeStamp_1);
	}

}
