/*
 * Drives InformationDetailActivity for article 12 with user 1 logged in. It checks the fetched
 * fields, favouring and unfavouring through the top button (proved by the backend's info_favors
 * table), the broadcast sent on back, and sharing. open() starts the activity as a list row would,
 * with the row's position in point, and waits for the time to show so every test begins with the
 * article loaded. Sharing is tested both through the share sheet's dialog and through the
 * activity's inner ShareContentCustomize directly.
 */
package com.calvatia.main.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvatia.BackendRule;
import com.calvatia.activitys.model.HomePagePluginInformation;
import com.calvatia.main.R;
import com.telrolin.application.BaseApplication;

import cn.sharesdk.framework.Platform;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InformationDetailActivityTest {
	/**
	 * Expected share link for article 12, compared character for character with what the activity
	 * builds.
	 */
	private static final String LINK = "http://share.example/wx/info/info_detail.shtml?infoId=12";

	@Rule
	public BackendRule server = new BackendRule();

	@Before
	public void logIn() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
	}

	/** Article 12 as a list row opens it, at the row's position; waits until it shows. */
	private static InformationDetailActivity open(int point) {
		// Only iid and type are set, so the title, time and source must come from the fetch; type
		// 1 is the value the news rows carry.
		HomePagePluginInformation info = new HomePagePluginInformation();
		info.setIid("12");
		info.setType("1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationDetailActivity.class)
				.putExtra("info", info).putExtra("point", point);
		InformationDetailActivity activity = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
		// The time view is empty until the article loads, so text in it marks the activity as
		// ready.
		BackendRule.await(() -> text(activity, R.id.time).length() > 0);
		return activity;
	}

	private static String text(InformationDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int favorIcon(InformationDetailActivity activity) {
		// Reports which resource the favour button's drawable came from, collect_on or
		// collect_off.
		return shadowOf(((ImageButton) activity.findViewById(R.id.top_favor)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void favourAndUnfavourThenBackTellsTheList() {
		InformationDetailActivity activity = open(2);
		assertEquals("资讯详情", text(activity, R.id.top_text));
		assertEquals("志愿填报的五个要点", text(activity, R.id.title));
		assertEquals("2015-06-21 10:00:00", text(activity, R.id.time));
		assertEquals("来源:省教育考试院", text(activity, R.id.source));
		assertEquals(R.drawable.collect_off, favorIcon(activity));

		// The first click favours. After the wait, the backend table must hold the pair for user 1
		// and item 12.
		activity.findViewById(R.id.top_favor).performClick();
		BackendRule.await(() -> favorIcon(activity) == R.drawable.collect_on);
		assertTrue(server.backend.table("info_favors").toString().contains("{\"userId\":\"1\",\"iid\":\"12\"}"));
		activity.findViewById(R.id.top_favor).performClick();
		BackendRule.await(() -> favorIcon(activity) == R.drawable.collect_off);
		// The second click removes that exact entry.
		assertTrue(!server.backend.table("info_favors").toString().contains("{\"userId\":\"1\",\"iid\":\"12\"}"));

		// Back finishes the activity and broadcasts refresh_information_collect with the given
		// point, 2, and the final favour state, which is false after two clicks.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Takes the last broadcast, the one back sent.
		Intent back = sent.get(sent.size() - 1);
		assertEquals("refresh_information_collect", back.getAction());
		assertEquals(2, back.getIntExtra("point", -1));
		// Using true as the default means a missing extra fails this check.
		assertEquals(false, back.getBooleanExtra("isFavor", true));
	}

	@Test
	public void sharesTheTitleAndLinkThroughTheShareSheet() {
		// -1 passes no real row position; this test does not check the back broadcast.
		InformationDetailActivity activity = open(-1);
		activity.findViewById(R.id.top_commit).performClick();
		// Item 2 of the share sheet leads to SinaWeibo, which the chooser title confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("SinaWeibo", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the actual send intent, whose text is the title, a space and the link.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("志愿填报的五个要点 " + LINK, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Weibo's text keeps the link when the article has no title. */
	@Test
	public void weiboTextKeepsTheLinkWithoutATitle() {
		// Removes the title from article 12 in the backend before opening, so the fetched article
		// has none.
		for (Object o : server.backend.table("info_news")) {
			if (((JSONObject) o).getString("iid").equals("12")) {
				((JSONObject) o).remove("title");
			}
		}
		InformationDetailActivity activity = open(-1);
		Platform.ShareParams params = new Platform.ShareParams();
		// Calls the share customisation directly for a SinaWeibo platform. With no title, the text
		// is a lone space followed by the link.
		activity.new ShareContentCustomize(LINK).onShare(new Platform("SinaWeibo"), params);
		assertEquals(" " + LINK, params.getText());
	}
}
