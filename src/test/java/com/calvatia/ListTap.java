/*
 * Imitates a tap on a list row where the screen shows it, after the next layout pass.
 */
package com.calvatia;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A finger on a list row after the next frame, as a user taps what the screen shows. */
public class ListTap {
	/**
	 * Lays the window out as the next frame does (only views that asked for it are measured and
	 * laid out again), then taps the list where the row is.
	 */
	public static void tapRowAfterFrame(ListView list, View row) {
		// Measured before layout, from where the row is drawn now, the way a user aims at the
		// current screen.
		float y = row.getTop() + row.getHeight() / 2f;
		View root = list.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() / 2f, y, 0));
		// An up event 50 ms after a down at the same point is a tap, well short of the long-press
		// timeout.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, list.getWidth() / 2f, y, 0));
		// Advances the looper clock so the list's delayed tap and click callbacks run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}
}
