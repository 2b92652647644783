package com.calvatia;

import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.backend.Backend;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in with fresh state for each test and points the app's server
 * addresses at it, with no session headers left from an earlier test.
 */
public class BackendRule extends ExternalResource {
	/** Requests handed to the client's threads and not yet done (their answers are posted by then). */
	private static final AtomicInteger pending = new AtomicInteger();

	static {
		BaseNetInterface.client.setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
			@Override
			public void execute(Runnable request) {
				pending.incrementAndGet();
				super.execute(() -> {
					try {
						request.run();
					} finally {
						pending.decrementAndGet();
					}
				});
			}
		});
	}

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
	 * Runs the main looper until the condition holds and no request is under way, nor its answer
	 * waiting on the looper (a late answer would change the screen after the test has read it);
	 * fails after ten seconds.
	 */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			boolean answered = pending.get() == 0;
			ShadowLooper.idleMainLooper();
			if (answered && condition.getAsBoolean() && pending.get() == 0) {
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
