package com.rentenex.android.util;

import android.app.Activity;
import android.widget.Toast;

public final class ToastUtil {
	public static Activity activity;// BaseActivity hands itself on when it is created

	public static void show2(String content, boolean isShowLongTime) {
		if (isShowLongTime) {
			// 1 and 0 are the values of Toast.LENGTH_LONG and Toast.LENGTH_SHORT.
			Toast.makeText(activity, content, 1).show();
		} else {
			Toast.makeText(activity, content, 0).show();
		}
	}

}
