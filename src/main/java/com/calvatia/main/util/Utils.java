/*
 * Holds a whole-string regex check that treats null text as a non-match instead of an error.
 */
package com.calvatia.main.util;

import java.util.regex.Pattern;

public class Utils {

	/** text是否完全匹配正则regex */
	public static boolean checkStringStyle(String text, String regex) {
		return text != null && Pattern.matches(regex, text);
	}
}
