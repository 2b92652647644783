/*
 * A checked exception with no message, declared by TAILayoutLoader.getLayoutID.
 */
package com.ta.exception;

/**
 * 按名字找不到布局
 */
public class TANoSuchNameLayoutException extends Exception {
	private static final long serialVersionUID = 1L;

	public TANoSuchNameLayoutException() {
		super();
	}
}
