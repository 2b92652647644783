/*
 * Hands out the same shared Logger instance that the framework's LogUtil.getLogger returns.
 */
package com.calvatia.utils;

/**
 * 日志工具，与框架的LogUtil为同一个
 */
public class LogUtil {

	public static com.telrolin.util.log.LogUtil.Logger getLogger() {
		return com.telrolin.util.log.LogUtil.getLogger();
	}
}
