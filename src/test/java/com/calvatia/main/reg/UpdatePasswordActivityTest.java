/*
 * Drives the password-change screen with Robolectric while BackendRule serves the backend. It
 * seeds a stored login, types the current password and a new one twice, and checks two things. A
 * mismatched confirmation is refused with a toast. A matching one finishes the screen and leaves
 * the MD5 of the new password both in the preferences and in the first account_users row.
 */
package com.calvatia.main.reg;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatia.BackendRule;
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
public class UpdatePasswordActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * Reads the text of the latest toast through its view's first child, so it needs a toast whose
	 * view is a ViewGroup with a TextView at index 0. With no toast shown, getLatestToast() gives
	 * null and this throws.
	 */
	private static String toast() {
		return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
	}

	/** The new password must be confirmed; then the server checks the current one and stores the new one. */
	@Test
	public void changesThePassword() {
		PreferenceConfig prefs = ((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig();
		prefs.setString("user_name", "13800000001");
		prefs.setString("password", "abc123");
		UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		((EditText) update.findViewById(R.id.pwd1)).setText("abc123");
		((EditText) update.findViewById(R.id.pwd2)).setText("new456");
		((EditText) update.findViewById(R.id.pwd3)).setText("new457");
		update.findViewById(R.id.submit).performClick();
		assertEquals("两次密码不相同", toast());

		((EditText) update.findViewById(R.id.pwd3)).setText("new456");
		update.findViewById(R.id.submit).performClick();
		// Waits until the activity is finishing; the assertions after it take that as the sign
		// that the submit has been answered.
		BackendRule.await(update::isFinishing);
		assertEquals("修改成功", toast());
		// The local copy must hold the MD5 of new456, not the plain text, and must match the
		// server row checked next.
		assertEquals(MD5Util.MD5("new456"), prefs.getString("password", ""));
		assertEquals(MD5Util.MD5("new456"), server.backend.table("account_users").getJSONObject(0).getString("password"));
	}
}
