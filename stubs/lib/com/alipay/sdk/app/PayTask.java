/*
 * Stand-in for the Alipay SDK's PayTask (the payment SDK and its cashier are not served here).
 * pay() takes the order string and answers as a cashier the user left without paying
 * (resultStatus 6001, cancelled): nothing is paid here. Only a test's own call to
 * setPaidForTests(true) makes it answer paid (resultStatus 9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paidForTests;

	/**
	 * The activity is ignored here; Alipay's PayTask uses it to open its cashier.
	 */
	public PayTask(Activity activity) {
	}

	/** Blocks like the SDK's pay() (call it off the UI thread) and returns the raw result. */
	public String pay(String payInfo) {
		if (paidForTests) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

	/** For tests only: true makes pay() answer paid, false (the default) not paid. */
	public static void setPaidForTests(boolean paid) {
		paidForTests = paid;
	}
}
