/*
 * Helpers for checking strings and for masking part of a string.
 */
package com.calvatia.utils;

public class StringUtil {

	/** null或空字符串 */
	public static boolean isEmptyString(String str) {
		return str == null || str.length() == 0;
	}

	/** 将第start到end(不含)个字符替换为* */
	public static String replaceStr2Star(String str, int start, int end) {
		StringBuilder builder = new StringBuilder(str);
		// Indexes past the end are skipped. ("13812345678", 3, 7) gives "138****5678", and start
		// >= end returns the string unchanged.
		for (int i = start; i < end && i < builder.length(); i++) {
			builder.setCharAt(i, '*');
		}
		return builder.toString();
	}
}
