/*
 * Passes keyboard open and close requests unchanged to LoginActivity.KeyBoard, so both paths
 * behave the same.
 */
package com.calvatia.utils;

import android.widget.EditText;

import com.calvatia.main.reg.LoginActivity;

/**
 * 软键盘开关，status为"open"或"close"
 */
public class KeyboardUtil {

	public static void KeyBoard(EditText editText, String status) {
		LoginActivity.KeyBoard(editText, status);
	}
}
