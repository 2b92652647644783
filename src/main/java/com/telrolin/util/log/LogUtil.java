/*
 * A single shared Logger, tagged "calvatia", writes debug lines.
 */
package com.telrolin.util.log;

import android.util.Log;

/**
 * 日志工具，getLogger().d(任意对象)
 */
public class LogUtil {
	private static final Logger logger = new Logger("calvatia");

	public static Logger getLogger() {
		return logger;
	}

	public static class Logger {
		private final String tag;

		Logger(String tag) {
			this.tag = tag;
		}

		public void d(Object message) {
			// String.valueOf turns a null message into "null" instead of throwing.
			Log.d(tag, String.valueOf(message));
		}
	}
}
