/*
 * Checks what the application does at start-up under Robolectric. The crash handler must be the
 * default uncaught-exception handler, and once the main looper idles the push connection must be
 * up. The test then forces the push library's connected flag to false by reflection. Advancing the
 * looper clock shows that the reconnect check runs on the minute and not before.
 */
package com.calvatia.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calvatia.main.CrashHandler;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	/** Start-up installs the crash handler and connects push; the reconnect task then checks every minute. */
	@Test
	public void startsPushAndReconnectsEveryMinute() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		// Runs the start-up work posted to the main looper, so the push connection has been made.
		ShadowLooper.idleMainLooper();
		assertTrue(JPushInterface.getConnectionState(app));

		// The push connection drops; the next check, a minute on, connects again.
		Field connected = JPushInterface.class.getDeclaredField("connected");
		connected.setAccessible(true);
		connected.set(null, false);
		// At 59 seconds the check has not run yet, so the state stays false; one more second
		// reaches it.
		ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
		assertFalse(JPushInterface.getConnectionState(app));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(JPushInterface.getConnectionState(app));
	}
}
