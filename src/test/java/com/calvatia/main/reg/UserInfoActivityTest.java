/*
 * Exercises the account screen with Robolectric while BackendRule serves the backend. Before each
 * test, logIn writes a logged-in user to the preferences, adds a header on BaseNetInterface and
 * only then creates the activity. One test checks the phone button, the start of the password
 * screen, and an avatar change from a picked gallery image. The other checks what logging out
 * leaves in the preferences.
 */
package com.calvatia.main.reg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.R;
import com.telrolin.application.BaseApplication;
import com.telrolin.application.PreferenceConfig;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * JUnit builds a new test instance for each test, so this is read again from the Robolectric
	 * application for every test.
	 */
	private final PreferenceConfig prefs = ((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig();
	private UserInfoActivity info;

	@Before
	public void logIn() {
		prefs.setString("user_name", "13800000001");
		prefs.setString("user_id", "1");
		prefs.setString("password", "abc123");
		prefs.setBoolean("iflogin", true);
		// Added before the activity is built, so requests the activity makes from setup onward can
		// carry the tk1 header.
		BaseNetInterface.addHeader("tk1", "1");
		info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
	}

	/** Shows the account; a picture from the gallery is uploaded and becomes the user's photo; the password row opens its screen. */
	@Test
	public void changesTheAvatar() throws Exception {
		assertEquals("13800000001", ((Button) info.findViewById(R.id.phone)).getText().toString());
		info.findViewById(R.id.updatepwd).performClick();
		assertEquals(UpdatePasswordActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

		info.findViewById(R.id.user_head).performClick();
		// In the dialog opened by the head image, button2 is the choice whose result is the
		// ACTION_PICK intent checked next.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A real 40x40 PNG is written to the cache directory so the Uri handed back points to a
		// file that can be decoded.
		File picture = new File(info.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivers the picked file as if the gallery had answered the pick intent with RESULT_OK.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		BackendRule.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("头像修改成功", ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString());
		// The user_photo the app stored must equal the headPortrait the backend saved in its first
		// account row.
		assertEquals(server.backend.table("account_users").getJSONObject(0).getString("headPortrait"), prefs.getString("user_photo", ""));
	}

	/** Logging out clears the user and leaves user_id "0", the one logged-out value the app reads. */
	@Test
	public void logsOut() {
		info.findViewById(R.id.logout).performClick();
		assertEquals("0", prefs.getString("user_id", ""));
		// The default "x" makes this fail if the key was removed; logging out must store an empty
		// string.
		assertEquals("", prefs.getString("user_name", "x"));
		// Likewise the default true fails unless iflogin was actually stored as false.
		assertFalse(prefs.getBoolean("iflogin", true));
		assertTrue(info.isFinishing());
	}
}
