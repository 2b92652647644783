package com.rentenex.android.util;

import android.app.Activity;
import android.widget.Toast;

public final class ToastUtil {
	private static Activity activity;

	public static void show2(String content, boolean isShowLongTime) {
		if (isShowLongTime) {
			// 1 and 0 are the values of Toast.LENGTH_LONG and Toast.LENGTH_SHORT.
			Toast.makeText(activity, content, 1).show();
		} else {
			Toast.makeText(activity, content, 0).show();
		}
	}

}
