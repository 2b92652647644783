/*
 * Creates BaseActivity with Robolectric and checks that showToast with false puts its text into
 * the latest toast.
 */
package com.rentenex.android.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	/** showToast shows its text through ToastUtil, which the created activity was handed to. */
	@Test
	public void showToastShowsItsText() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		activity.showToast("已保存", false);
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
	}
}
