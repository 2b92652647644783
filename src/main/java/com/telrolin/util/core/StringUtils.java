/*
 * Performs the same empty check as com.calvatia.utils.StringUtil.isEmptyString.
 */
package com.telrolin.util.core;

public class StringUtils {

	/** null或空字符串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
