/*
 * Stand-in for ShareSDK's CustomPlatform, the kind of platform an app adds itself. The callers
 * only test for it; OnekeyShare here offers none.
 */
package cn.sharesdk.framework;

public abstract class CustomPlatform extends Platform {
	public CustomPlatform(String name) {
		super(name);
	}
}
