/*
 * Saves and reads single string values in the private preferences file named "config"; saveLC
 * writes synchronously through commit, and getLC returns an empty string when the key is absent.
 */
package com.calvatia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesutil {
	private static String content = "config";

	public static void saveLC(Context context, String param, String values) {
		SharedPreferences sharedPre = context.getSharedPreferences(content,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString(param, values);
		editor.commit();
	}

	public static String getLC(Context context, String param) {

		return context.getSharedPreferences(content, Context.MODE_PRIVATE)
				.getString(param, "");
	}
}
