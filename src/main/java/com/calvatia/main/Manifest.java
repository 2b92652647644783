/*
 * Holds the permission name that guards the app's JPush broadcasts.
 */
package com.calvatia.main;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.calvatia.main.permission.JPUSH_MESSAGE";
	}
}
