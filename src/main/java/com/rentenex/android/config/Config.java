/*
 * Holds a single mutable static color setting shared across the app.
 */
package com.rentenex.android.config;

public class Config {
	public static int ColorStyle = 0xff4878d0;
}
