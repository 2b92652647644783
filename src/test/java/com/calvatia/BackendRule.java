package com.calvatia;

import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.backend.Backend;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in with fresh state for each test and points the app's server
 * addresses at it, with no session headers left from an earlier test.
 */
public class BackendRule extends ExternalResource {
	public Backend backend;

	@Override
	protected void before() throws Throwable {
		backend = Backend.start();
		String url = backend.url();
		BaseNetInterface.BASE_URL = url;
		BaseNetInterface.BASE_COLLEGE_URL = url;
		BaseNetInterface.DXYZM_URL_K1K = url;
		BaseNetInterface.ZC_URL_K1K = url;
		BaseNetInterface.URL_PRIVACY = url + "/docs/privacy.html";
		BaseNetInterface.URL_LICENSE = url + "/docs/license.html";
		BaseNetInterface.addHeader("", "");
	}

	@Override
	protected void after() {
		backend.stop();
	}

	/**
	 * Runs the main looper until the condition holds and no request is under way (a late answer
	 * would change the screen after the test has read it); fails after ten seconds.
	 */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean() && ((ThreadPoolExecutor) BaseNetInterface.client.getThreadPool()).getActiveCount() == 0) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
