/*
 * A process-wide singleton that logs any uncaught exception with the thread name and stack trace.
 * It then passes the exception to whatever default handler was installed before init.
 */
package com.calvatia.main;

import android.content.Context;

import com.calvatia.utils.LogUtil;

/**
 * 未捕获异常的处理：记录日志后交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		// The identity check makes repeated init calls harmless; without it, a second call would
		// store this object as defaultHandler and forward to itself endlessly.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtil.getLogger().d(context.getPackageName() + " crashed in " + thread.getName() + ": "
				+ android.util.Log.getStackTraceString(ex));
		// If no handler was installed before init, the exception ends here after being logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
