/*
 * Splits the raw payment result on semicolons and keeps only the value of the resultStatus part,
 * with its braces removed.
 */
package com.calvatia.alipay;

/**
 * 支付宝返回结果
 * The raw result has the form resultStatus={9000};memo={...};result={...}; only the status is read.
 */
public class Result {
	public String resultStatus;

	public Result(String rawResult) {
		for (String part : rawResult.split(";")) {
			// If no part starts with resultStatus=, the field stays null.
			if (part.startsWith("resultStatus=")) {
				resultStatus = getValue(part, "resultStatus=");
			}
		}
	}

	// 取 key={...} 中括号里的内容
	private String getValue(String content, String key) {
		String value = content.substring(key.length());
		if (value.startsWith("{") && value.endsWith("}")) {
			// Example: the part resultStatus={9000} leaves {9000} after the key and then 9000; a
			// value without both braces is kept as it is.
			value = value.substring(1, value.length() - 1);
		}
		return value;
	}
}
