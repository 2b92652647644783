/*
 * Gives each test a new backend and tracks client requests and answer threads, so tests can wait
 * until the screen settles. The static block counts requests and before() points the URLs at the
 * backend. await() drives the main looper until nothing is in flight. after() waits for that to
 * happen, then stops image loading and then the backend, in that order.
 */
package com.calvatia;

import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.backend.Backend;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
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
		// Installed once per JVM and shared by all tests; like a cached pool, it gives each
		// request its own thread at once.
		BaseNetInterface.client.setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
			@Override
			public void execute(Runnable request) {
				// The request is counted before handoff, so await sees it even before its thread
				// starts.
				pending.incrementAndGet();
				super.execute(() -> {
					try {
						request.run();
					} finally {
						// Runs in finally, so a request that throws still leaves the count.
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

	/**
	 * Waits out what the test left under way and stops the image loader's tasks (a list whose
	 * images are not kept in memory loads them again at each layout), so that no late answer
	 * reaches the next test.
	 */
	@Override
	protected void after() {
		// Waits first, so no request is still using the backend when it stops.
		await(() -> true);
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().stop();
		}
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
			// Sampled before idling, so any answers posted by then are run by the idle below.
			boolean answered = pending.get() == 0 && !working();
			ShadowLooper.idleMainLooper();
			// Checked again after the condition, because the idle or the condition itself may have
			// started new work.
			if (answered && condition.getAsBoolean() && pending.get() == 0 && !working()) {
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

	/**
	 * Whether a thread still works for the screen: the client parses each JSON answer on a new
	 * thread ("Thread-n", counted from its start) and posts the result to the main looper, and an
	 * AsyncTask posts its result once its background step ends.
	 */
	private static boolean working() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			boolean started = false;
			for (StackTraceElement frame : thread.getValue()) {
				String name = frame.getClassName();
				if (name.startsWith("com.loopj.android.http.JsonHttpResponseHandler") || name.startsWith("android.os.AsyncTask")) {
					return true;
				}
				// Becomes true once the thread has reached any frame outside java.*.
				started |= !name.startsWith("java.");
			}
			// A numbered thread with only java.* frames counts as working, since it may not have
			// reached its parsing code yet.
			if (!started && thread.getKey().getName().matches("Thread-\\d+")) {
				return true;
			}
		}
		return false;
	}
}
