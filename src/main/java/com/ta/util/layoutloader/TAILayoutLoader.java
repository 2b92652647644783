/*
 * Looks up a layout resource id by name. Callers must handle every checked failure, including
 * TANoSuchNameLayoutException when the name matches nothing.
 */
package com.ta.util.layoutloader;

import android.content.pm.PackageManager;

import com.ta.exception.TANoSuchNameLayoutException;

/**
 * 布局加载器接口：按名字取布局id
 */
public interface TAILayoutLoader {
	int getLayoutID(String layoutname) throws PackageManager.NameNotFoundException, ClassNotFoundException, IllegalArgumentException, IllegalAccessException, TANoSuchNameLayoutException;
}
