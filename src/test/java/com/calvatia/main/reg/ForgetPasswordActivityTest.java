/*
 * Robolectric test of the password reset flow in ForgetPasswordActivity. It asks for a code for
 * 13800000002 and reads that code back from the backend with AccountRoutes.code. It then enters
 * the new password twice and submits. The answer comes through repeated polls, which
 * RegisterStep1ActivityTest.awaitPolls drives by moving the main looper's clock forward. The test
 * then checks the toast, the start of LoginActivity and the stored MD5.
 */
package com.calvatia.main.reg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.backend.AccountRoutes;
import com.calvatia.main.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	private static String toast() {
		return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
	}

	/** A reset code is sent to the phone; with it the new password replaces the one the next login checks. */
	@Test
	public void resetsThePassword() {
		ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		((EditText) reset.findViewById(R.id.number)).setText("13800000002");
		reset.findViewById(R.id.getvar_but).performClick();
		// There is no toast at all until the code request answers.
		BackendRule.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("发送成功", toast());
		((EditText) reset.findViewById(R.id.verification)).setText(AccountRoutes.code(server.backend, "13800000002"));
		((EditText) reset.findViewById(R.id.newpwd)).setText("xyz789");
		((EditText) reset.findViewById(R.id.repwd)).setText("xyz789");
		reset.findViewById(R.id.submit).performClick();
		// The first poll finds the command processing; the next one waits half a second on the
		// main looper's clock, which stands still here, instead of sleeping on the main thread.
		BackendRule.await(() -> true);
		// A single poll does not finish the screen, which shows the result depends on the later,
		// delayed poll.
		assertFalse(reset.isFinishing());
		RegisterStep1ActivityTest.awaitPolls(reset::isFinishing);
		assertEquals("修改成功", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
		// Index 1 of account_users is the row of 13800000002, which now holds the MD5 of the new
		// password.
		assertEquals(MD5Util.MD5("xyz789"), server.backend.table("account_users").getJSONObject(1).getString("password"));
	}
}
