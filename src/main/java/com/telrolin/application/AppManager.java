/*
 * Tracks live activities so that AppExit can finish them all. BaseFragmentActivity adds itself in
 * onCreate and removes itself in onDestroy.
 */
package com.telrolin.application;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理，用于退出应用
 */
public class AppManager {
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 结束所有Activity；isBackground为false时同时结束进程
	 */
	public void AppExit(Context context, boolean isBackground) {
		// Loops over a copy, so the stack can change during the loop without a
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Activities destroyed later find an empty stack, and their removal changes nothing.
		activityStack.clear();
		if (!isBackground) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
