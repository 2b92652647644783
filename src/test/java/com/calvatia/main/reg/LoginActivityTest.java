/*
 * Robolectric tests for LoginActivity against the backend's account_users table. submit builds a
 * fresh login screen on each call, fills the user name and password, and taps the login button.
 * Results are read from the latest toast, the preferences and the intents Robolectric recorded.
 */
package com.calvatia.main.reg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvatia.BackendRule;
import com.calvatia.main.HomePageActivity;
import com.calvatia.main.R;
import com.telrolin.application.BaseApplication;
import com.telrolin.application.PreferenceConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * Read after each login to see what was stored; each test instance fetches it again from the
	 * application.
	 */
	private final PreferenceConfig prefs = ((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig();

	private static String toast() {
		return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
	}

	private LoginActivity submit(String username, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.pwd)).setText(password);
		// The click only starts the login; callers wait when the answer must come from the
		// backend.
		login.findViewById(R.id.login_but).performClick();
		return login;
	}

	/** The right password stores the user, the session and the password's MD5 (not the password), announces the login and opens the home page. */
	@Test
	public void logsInAndGoesHome() {
		LoginActivity login = submit("13800000001", "abc123");
		BackendRule.await(login::isFinishing);
		assertEquals("登录成功", toast());
		// Row 0 is the account of 13800000001 with id 1; its token and photo must be copied into
		// the preferences.
		JSONObject user = server.backend.table("account_users").getJSONObject(0);
		assertEquals("1", prefs.getString("user_id", ""));
		assertEquals(user.getString("token"), prefs.getString("token", ""));
		assertEquals(user.getString("headPortrait"), prefs.getString("user_photo", ""));
		assertEquals(MD5Util.MD5("abc123"), prefs.getString("password", ""));
		assertEquals(HomePageActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		boolean announced = false;
		// Every broadcast the application sent is scanned, since the login announcement need not
		// be the only one or the last one.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			announced |= "userloginsuccess".equals(sent.getAction());
		}
		assertTrue(announced);
	}

	/** An empty field and a password off the pattern are caught on the screen; a wrong password gets the server's message. */
	@Test
	public void refusesBadInput() {
		// An empty user name is refused before any request, so the toast is already there.
		submit("", "abc123");
		assertEquals("请输入手机号或邮箱", toast());
		// A password containing a space fails the screen's pattern check and is refused at once
		// with this message.
		submit("13800000001", "abc 12");
		assertEquals("密码错误,请重新输入", toast());
		submit("13800000001", "abc999");
		// abc999 fits the pattern, so it reaches the backend, and the wait is for the server's own
		// message.
		BackendRule.await(() -> toast().equals("密码错误"));
		// None of the three refusals stored a token.
		assertEquals("", prefs.getString("token", ""));
	}
}
