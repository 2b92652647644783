/*
 * Stand-in for OnekeyShare's ShareContentCustomizeCallback: lets the app change the parameters
 * for the platform the user picked, just before they are shared.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
