/*
 * A service that can only be started: onBind returns null, so clients cannot bind to it.
 */
package com.calvatia.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 轮询服务；应用中只有停止它的调用
 */
public class PollingService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
