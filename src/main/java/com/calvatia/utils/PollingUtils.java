/*
 * Cancels an AlarmManager alarm that starts a service.
 */
package com.calvatia.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 定时轮询服务
 */
public class PollingUtils {

	/** 取消以action启动的定时服务 */
	public static void stopPollingService(Context context, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		// AlarmManager.cancel matches an equal PendingIntent, so the service class, the action and
		// request code 0 must match those used when the alarm was set; extras are not compared.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		manager.cancel(pendingIntent);
	}
}
