/*
 * Sets up the app process. On create it stores the application as a static context, starts JPush
 * in debug mode, installs the crash handler and queues a connection check on a main-thread
 * handler. The check reposts itself every minute and calls init again whenever JPush reports no
 * connection. Two favor flags are kept in memory with plain getters and setters.
 */
package com.calvatia.application;

import android.content.Context;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.telrolin.application.BaseApplication;
import com.calvatia.main.CrashHandler;

public class MyApplication extends BaseApplication {
	private static Context context;
	private boolean isCollageFavor = false;
	private boolean isInfoFavor = false;
	Runnable runnable;
	private int TIME = 60 * 1000;
	Handler handler = new Handler();

	public void onCreate() {
		super.onCreate();
		// Must be set before init(), which passes this static context to JPush; the periodic check
		// relies on it too.
		context = this;
		runnable = new GetConnectionState(this);
		handler.post(runnable);
		init();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	public static void init() {
		JPushInterface.setDebugMode(true);
		JPushInterface.init(context);
	}

	public boolean isCollageFavor() {
		return isCollageFavor;
	}

	public void setCollageFavor(boolean isCollageFavor) {
		this.isCollageFavor = isCollageFavor;
	}

	public boolean isInfoFavor() {
		return isInfoFavor;
	}

	public void setInfoFavor(boolean isInfoFavor) {
		this.isInfoFavor = isInfoFavor;
	}

	// 重新连接极光推送
	class GetConnectionState implements Runnable {
		Context context;

		public GetConnectionState(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			try {
				// Reposting before the check keeps the one-minute loop running even when the check
				// below throws.
				handler.postDelayed(this, TIME);
				boolean connect = JPushInterface.getConnectionState(context);
				if (!connect) {
					MyApplication.init();
					System.out.println("Jpush is not connected retry it again!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
