/*
 * Reads and writes strings and booleans in the private SharedPreferences file "preference_config".
 */
package com.telrolin.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在SharedPreferences中的键值配置
 */
public class PreferenceConfig {
	private final SharedPreferences preferences;

	public PreferenceConfig(Context context) {
		preferences = context.getSharedPreferences("preference_config", Context.MODE_PRIVATE);
	}

	/**
	 * A missing key returns defValue; a key stored with another type throws ClassCastException.
	 */
	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void setString(String key, String value) {
		// commit writes to disk before returning, and its success result is ignored.
		preferences.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
