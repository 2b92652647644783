/*
 * Converts dp to pixels, rounding to the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5,
 * which is 23 px.
 */
package com.telrolin.util.core;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtil {

	/** dp转px */
	public static int dip2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** dp转px，按系统屏幕密度 */
	public static int dip2px(int dp) {
		// Uses the system's display metrics instead of an app context's.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
