/*
 * Shows a toast of short or long duration on whichever activity is stored in the shared static
 * field.
 */
package com.rentenex.android.util;

import android.app.Activity;
import android.widget.Toast;

public final class ToastUtil {
	public static Activity activity;// BaseActivity hands itself on when it is created

	public static void show2(String content, boolean isShowLongTime) {
		if (isShowLongTime) {
			Toast.makeText(activity, content, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
		}
	}

}
