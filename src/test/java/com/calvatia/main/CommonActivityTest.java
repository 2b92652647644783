/*
 * Uses LoginActivity as the open screen to exercise the shared screen behaviour around the push
 * registration id and session expiry. The first test adds an expired header for the requests
 * BaseNetInterface sends, then waits for the screen to start the login screen. The second cycles
 * the screen through background and foreground twice and counts the receivers for the
 * registration-id action.
 */
package com.calvatia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.reg.LoginActivity;
import com.telrolin.application.BaseApplication;
import com.telrolin.application.PreferenceConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * The push service's registration id reaches the open screen through JPushReceiver, is stored
	 * and bound; an expired session gets "-1": its message and the login screen.
	 */
	@Test
	public void expiredSessionOpensLogin() {
		PreferenceConfig prefs = ((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig();
		prefs.setString("user_id", "1");
		// Set before the screen is built, so the screen's first request already carries it.
		BaseNetInterface.addHeader("expired", "1");
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The login screen is the last thing to start, so once it appears the stored id and the
		// toast can be checked.
		BackendRule.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		// The registration id reached the screen and was stored under Registration_id.
		assertTrue(prefs.getString("Registration_id", "").startsWith("jp"));
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
		assertEquals("登录已失效，请重新登录", toast.getText().toString());
	}

	/** A screen sent to the background and back several times still has one receiver for the registration id, so it binds once. */
	@Test
	public void returningScreenListensOnce() {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		// Two full stop-and-return cycles: no resume may add a receiver and no stop may leave an
		// extra one, so exactly one stays registered.
		controller.pause().stop().restart().start().resume().pause().stop().restart().start().resume();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("send_Registration_id")).size());
	}
}
