/*
 * Robolectric test for RegisterStep2Activity, which takes a phone number as the phoneNum extra and
 * registers it with a password entered twice. A missing confirmation is refused with a toast. Once
 * both fields match, submit registers the account, stores the user name and the password's MD5 in
 * the preferences and opens HomePageActivity. The backend's account_users table then has the new
 * row after its three existing ones.
 */
package com.calvatia.main.reg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.main.HomePageActivity;
import com.calvatia.main.R;
import com.telrolin.application.BaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterStep2ActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	private static String toast() {
		return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
	}

	/** The phone's password is checked and registered with its details; the new user is logged in and goes home. */
	@Test
	public void registersTheDetails() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterStep2Activity.class).putExtra("phoneNum", "13900003333");
		RegisterStep2Activity register = Robolectric.buildActivity(RegisterStep2Activity.class, intent).setup().get();
		((EditText) register.findViewById(R.id.pwd1)).setText("abc123");
		// Only the first password is filled, so the confirmation check refuses this submit.
		register.findViewById(R.id.submit).performClick();
		assertEquals("确认密码不能为空", toast());
		((EditText) register.findViewById(R.id.pwd2)).setText("abc123");
		register.findViewById(R.id.submit).performClick();
		// The screen finishing marks that the backend's answer was handled; the toast and intent
		// checks depend on it.
		BackendRule.await(register::isFinishing);
		assertEquals("注册成功", toast());
		assertEquals(HomePageActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		// The phone number passed in becomes the stored user name.
		assertEquals("13900003333", ((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().getString("user_name", ""));
		assertEquals(MD5Util.MD5("abc123"), ((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().getString("password", ""));
		// Index 3 is the first row after the three existing accounts.
		assertEquals(MD5Util.MD5("abc123"), server.backend.table("account_users").getJSONObject(3).getString("password"));
	}
}
