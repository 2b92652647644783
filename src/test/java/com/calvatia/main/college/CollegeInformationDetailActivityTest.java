/*
 * Opens CollegeInformationDetailActivity with an article id, as the news tab does, and checks what
 * the article puts on screen and what the share menu sends. The title view stays empty until the
 * article arrives, so a non-empty title is the signal to continue. Article 1 can be shared;
 * article 4 shows no share button.
 */
package com.calvatia.main.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CollegeInformationDetailActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** Opens an article as a row of the college's news tab does. */
	private static CollegeInformationDetailActivity open(String nid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeInformationDetailActivity.class);
		intent.putExtra("nid", nid);
		intent.putExtra("title", "北方大学");
		// The "title" extra is the college name, yet the header reads 资讯详情 in the first test, so
		// the page sets its own header text.
		return Robolectric.buildActivity(CollegeInformationDetailActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheArticleAndSharesItsLink() {
		CollegeInformationDetailActivity activity = open("1");
		TextView title = activity.findViewById(R.id.title);
		BackendRule.await(() -> title.getText().length() > 0);
		assertEquals("北方大学2015年本科招生章程", title.getText().toString());
		assertEquals("资讯详情", ((TextView) activity.findViewById(R.id.top_text)).getText().toString());
		// The body goes into the WebView as data with a base URL; Robolectric's shadow keeps the
		// last such call so it can be read back.
		assertTrue(shadowOf((WebView) activity.findViewById(R.id.wv1)).getLastLoadDataWithBaseURL().data.contains("第一条"));

		activity.findViewById(R.id.top_commit).performClick();
		// The share tap opens a list dialog; the started intent wraps the real send intent in
		// EXTRA_INTENT, as a chooser does.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // SinaWeibo
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the article title, a space, then an info_detail link ending in the
		// article's id.
		assertEquals("北方大学2015年本科招生章程 http://service.college.example/wx/info/info_detail.shtml?infoId=1",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aPushedArticleCannotBeShared() {
		CollegeInformationDetailActivity activity = open("4");
		TextView title = activity.findViewById(R.id.title);
		BackendRule.await(() -> title.getText().length() > 0);
		// Once article 4 has loaded, the share button is GONE rather than merely disabled.
		assertEquals(View.GONE, activity.findViewById(R.id.top_commit).getVisibility());
	}
}
