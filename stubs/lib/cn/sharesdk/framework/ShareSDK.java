/*
 * Stand-in for ShareSDK's entry point (a sharing service is not rebuilt here; sharing goes
 * through Android's own share sheet, see OnekeyShare).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
		// Nothing to start: no platform service is contacted.
	}
}
