/*
 * Holds a fixed array of three web address strings, read by other code through a public static
 * field.
 */
package com.cat.data;

public class StringUrls {
	public static final String[] stringUrls = { "http://www.oschina.net/",
			"http://www.baidu.com/",
			"http://www.thinkandroid.cn/" };
}
