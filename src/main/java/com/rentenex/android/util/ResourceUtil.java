/*
 * Looks up a resource id by name and type among the app's own package resources.
 */
package com.rentenex.android.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 资源工具类
 * 
 */
public final class ResourceUtil {

	public static int findResourceId(Context context, String identifier,
			String defType) {
		// 按名称和类别在当前包的资源中查找id，找不到或出错时返回0
		String packageName = context.getPackageName();
		int resourceId = 0;
		try {
			Resources resources = context.getPackageManager()
					.getResourcesForApplication(packageName);

			// If no Resources object came back, the lookup is repeated once with the package name
			// read again.
			if (resources == null) {
				packageName = context.getPackageName();
				resources = context.getPackageManager()
						.getResourcesForApplication(packageName);
			}
			// For example, identifier "main" with defType "layout" resolves the layout named main
			// in this package.
			resourceId = resources.getIdentifier(identifier, defType,
					packageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resourceId;
	}

}
