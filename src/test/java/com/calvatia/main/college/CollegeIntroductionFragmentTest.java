/*
 * Opens the college page as a home-page ad does, with the college id standing as the title. It
 * checks that the introduction tab replaces that title with the college's name, loads the
 * introduction into its WebView and dials the college's phone. The introduction is the pager's
 * first tab, so no tab turn is needed.
 */
package com.calvatia.main.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.main.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollegeIntroductionFragmentTest {
	@Rule
	public BackendRule server = new BackendRule();

	@Test
	public void showsTheIntroductionAndGivesTheDetailPageItsNameAndPhone() {
		// As from a home-page ad, whose title is the college id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeDetailActivity.class);
		intent.putExtra("collegeId", "1");
		intent.putExtra("examType", "101");
		intent.putExtra("title", "1");
		CollegeDetailActivity activity = Robolectric.buildActivity(CollegeDetailActivity.class, intent).setup().get();
		TextView title = activity.findViewById(R.id.top_text);
		// The title changing to the name shows the introduction data has arrived; the WebView and
		// the call button are read only after that.
		BackendRule.await(() -> title.getText().toString().equals("北方大学"));

		WebView introduction = activity.findViewById(R.id.college_introduction);
		assertTrue(shadowOf(introduction).getLastLoadDataWithBaseURL().data.contains("创建于1898年"));
		activity.findViewById(R.id.call).performClick();
		// ACTION_DIAL opens the dialer with the number filled in, so the test checks only the
		// action and the tel: URI.
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-62751407", dial.getData().toString());
	}
}
