/*
 * Finds resource ids by reflecting over the app's generated R class. getLayoutID looks a name up
 * under the layout group. The string form of readResID gets the package name, loads packageName.R,
 * picks the nested class by its full name and reads the matching static int field. Every name
 * comparison ignores case, and one instance is kept per process.
 */
package com.ta.util.layoutloader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ta.exception.TANoSuchNameLayoutException;

import java.lang.reflect.Field;

/**
 * 布局加载器
 */
public class TALayoutLoader implements TAILayoutLoader {
	private static TALayoutLoader instance = null;

	/**
	 * This check is not synchronized; later calls return the first instance and ignore their
	 * context argument.
	 */
	public static TALayoutLoader getInstance(Context context) {
		if (instance == null) {
			instance = new TALayoutLoader(context);
		}
		return instance;
	}

	private Context mContext;

	private TALayoutLoader(Context context) {
		mContext = context;
	}

	@Override
	public int getLayoutID(String layoutname) throws PackageManager.NameNotFoundException, ClassNotFoundException, IllegalArgumentException, IllegalAccessException, TANoSuchNameLayoutException {
		int layoutID = readResID("layout", layoutname);
		// readResID returns 0 when no field matches, so 0 is treated as a missing layout.
		if (layoutID == 0)
			throw new TANoSuchNameLayoutException();
		return layoutID;
	}

	/**
	 * 读取R中各个定义类
	 * 
	 * @param resClass
	 *            R中的定义类
	 * @param resSubClassName
	 *            R中各个定义类的 类名
	 */
	public Class<?> readResClass(Class<?> resClass, String resSubClassName) {
		Class<?>[] Classes = resClass.getDeclaredClasses();
		for (int i = 0; i < Classes.length; i++) {
			Class<?> classres = Classes[i];
			Log.v("TAReadSystemRes", classres.getName());
			// getName gives the binary name, for example com.example.R$layout, so callers must
			// pass that full form rather than just layout.
			if (classres.getName().equalsIgnoreCase(resSubClassName)) {
				return classres;
			}
		}
		return null;
	}

	/**
	 * 通过R中各个定义类 反射获取一资源R中的id
	 * 
	 * @param resSubClass
	 *            R中各个定义类中的一个
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	public int readResID(Class<?> resSubClass, String resName) throws IllegalArgumentException, IllegalAccessException {
		Field[] fields = resSubClass.getDeclaredFields();
		for (int j = 0; j < fields.length; j++) {
			Field f = fields[j];
			if (f.getName().equalsIgnoreCase(resName)) {
				// R's fields are static, so getInt ignores the object passed to it.
				return f.getInt(resSubClass);
			}

		}

		return 0;
	}

	/**
	 * @param subResClassName
	 *            R中各个定义类的类名
	 * @param fileName
	 *            R中的成员变量名
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws PackageManager.NameNotFoundException
	 */
	public int readResID(String subResClassName, String fileName) throws PackageManager.NameNotFoundException, ClassNotFoundException, IllegalArgumentException, IllegalAccessException {

		String packageName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).packageName;
		if (packageName == null || packageName.equalsIgnoreCase("")) { throw new PackageManager.NameNotFoundException("没有获取到系统包名！"); }
		String resClassName = packageName + ".R";

		Class<?> resClass = Class.forName(resClassName);
		// Builds the nested class name in the same binary form that readResClass compares, for
		// example com.example.R$layout.
		Class<?> resSubClass = readResClass(resClass, resClassName + "$" + subResClassName);
		if (resSubClass == null) { throw new PackageManager.NameNotFoundException("没发现资源包名！"); }

		return readResID(resSubClass, fileName);
	}
}
