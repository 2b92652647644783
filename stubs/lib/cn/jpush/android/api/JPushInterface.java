/*
 * Stand-in for the JPush push SDK (a push service is not rebuilt here). init() "connects" at
 * once and, as the real service does after registering, broadcasts the device's registration
 * id to the app's own package.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	private static boolean connected;

	/**
	 * An empty body here; in JPush this turns on the SDK's debug logging.
	 */
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		connected = true;
		Intent intent = new Intent(ACTION_REGISTRATION_ID);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_REGISTRATION_ID, getRegistrationID(context));
		context.sendBroadcast(intent);
	}

	public static String getRegistrationID(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return "jp" + (androidId == null ? "0" : androidId);
	}

	/**
	 * True after any init() here, unlike JPush, which reports whether its push connection is up.
	 */
	public static boolean getConnectionState(Context context) {
		return connected;
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
