/*
 * Robolectric tests for RegisterStep1Activity, the phone registration form. open builds a fresh
 * screen before each test. fill enters the phone, the code and both passwords, ticks the terms box
 * and taps submit. The account service answers through polls half a second apart, so awaitPolls
 * advances the main looper's clock by that much on every check. Tests read the latest toast, the
 * intents started and the account_users table, which holds three accounts before any registration.
 */
package com.calvatia.main.reg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvatia.BackendRule;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.backend.AccountRoutes;
import com.calvatia.main.R;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterStep1ActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	private RegisterStep1Activity register;

	@Before
	public void open() {
		register = Robolectric.buildActivity(RegisterStep1Activity.class).setup().get();
	}

	private static String toast() {
		return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
	}

	/** Waits for the account service's answer, letting the half second between its polls pass. */
	static void awaitPolls(BooleanSupplier done) {
		BackendRule.await(() -> {
			// idleMainLooper with a duration moves the paused main looper's clock forward and runs
			// the tasks that come due, including the next delayed poll. Without it a delayed poll
			// would never run.
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			return done.getAsBoolean();
		});
	}

	/**
	 * The box is always ticked here, so the terms check is reached only after unticking it by
	 * hand.
	 */
	private void fill(String phone, String code, String password, String again) {
		((EditText) register.findViewById(R.id.phonenum)).setText(phone);
		((EditText) register.findViewById(R.id.verification)).setText(code);
		((EditText) register.findViewById(R.id.password1)).setText(password);
		((EditText) register.findViewById(R.id.password2)).setText(again);
		((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
		register.findViewById(R.id.submit).performClick();
	}

	/** The code service sends a code (countdown on the button); submitting it creates the account and opens login. */
	@Test
	public void registersWithTheCodeSent() {
		((EditText) register.findViewById(R.id.phonenum)).setText("13900001111");
		Button getCode = (Button) register.findViewById(R.id.getvar_but);
		getCode.performClick();
		BackendRule.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("发送成功", toast());
		// The button counts down once a code is sent; reading 59 shows the first tick has passed.
		BackendRule.await(() -> getCode.getText().toString().equals("59"));
		// A second request during the countdown is refused at once.
		getCode.performClick();
		assertEquals("60秒后再次尝试", toast());

		// AccountRoutes.code reads back the code the backend issued for this number.
		fill("13900001111", AccountRoutes.code(server.backend, "13900001111"), "new123", "new123");
		// The first poll finds the command processing; the next one waits half a second on the
		// main looper's clock, which stands still here, instead of sleeping on the main thread.
		BackendRule.await(() -> true);
		assertFalse(register.isFinishing());
		awaitPolls(register::isFinishing);
		assertEquals("注册成功", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		// Three accounts exist beforehand, so the new one is at index 3.
		JSONObject user = server.backend.table("account_users").getJSONObject(3);
		assertEquals("13900001111", user.getString("mobileNo"));
		assertEquals(MD5Util.MD5("new123"), user.getString("password"));
	}

	/** The terms must be accepted and the passwords must be filled, fit the pattern and agree; the links open the terms. */
	@Test
	public void checksTheFormAndOpensTheTerms() {
		// Each fill breaks one thing. The messages show the order of the checks: empty password,
		// then the pattern, then a mismatch, then an empty phone or code.
		fill("13900001111", "123456", "", "");
		assertEquals("密码不能为空", toast());
		fill("13900001111", "123456", "new 123", "new 123");
		assertEquals("密码须由英文字母和数字组成", toast());
		fill("13900001111", "123456", "new123", "new124");
		assertEquals("两次输入密码不一致", toast());
		fill("13900001111", "", "new123", "new123");
		assertEquals("手机号和验证码不能为空", toast());
		((CheckBox) register.findViewById(R.id.checkbox)).setChecked(false);
		register.findViewById(R.id.submit).performClick();
		// The terms check runs only once the box is unticked, since fill always ticks it.
		assertEquals("请先阅读条款", toast());

		register.findViewById(R.id.yscl).performClick();
		Intent page = shadowOf(register).getNextStartedActivity();
		assertEquals(WebViewDetailActivity.class.getName(), page.getComponent().getClassName());
		// The privacy link opens WebViewDetailActivity with URL_PRIVACY as its url extra.
		assertEquals(BaseNetInterface.URL_PRIVACY, page.getStringExtra("url"));
	}

	/** The account service's errors: a code that was not sent, an account that exists. */
	@Test
	public void refusesAWrongCodeAndATakenAccount() {
		// 000000 was never sent for this number, so the service answers with a code error.
		fill("13900001111", "000000", "new123", "new123");
		awaitPolls(() -> ShadowToast.getLatestToast() != null);
		assertEquals("验证码错误", toast());
		// 13800000001 already owns row 0 of account_users.
		fill("13800000001", "000000", "new123", "new123");
		// The wait matches this exact text because the previous toast stays the latest one until
		// the new answer arrives.
		awaitPolls(() -> toast().equals("账号已存在"));
		// Neither refusal added an account.
		assertEquals(3, server.backend.table("account_users").size());
	}

	/** An account service that answers with an HTTP error leaves the form as it was. */
	@Test
	public void keepsTheFormWhenTheServiceFails() throws Exception {
		// Pointing the static address at the backend's /down path makes the account request answer
		// with an HTTP error.
		BaseNetInterface.ZC_URL_K1K = server.backend.url() + "/down";
		fill("13900001111", "123456", "new123", "new123");
		// There is no success to wait for. The test lets about a second of real time pass, 50
		// times 20 ms, running main looper tasks each time, then checks the form is still open.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(register.isFinishing());
	}
}
