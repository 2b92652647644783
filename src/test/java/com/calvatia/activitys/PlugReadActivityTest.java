/*
 * Drives the reading plug-in screen and its paged reader under Robolectric against the BackendRule
 * server. The first test follows one point from the list into PlugReviewReadActivity, turns a
 * page, goes back and reopens the list to see the progress change. The second empties a plug-in's
 * point list in the server's table first. The helpers open, page, text and icon build the
 * launching intent and read widgets back. text returns an empty string where a view is missing, so
 * conditions passed to await never throw.
 */
package com.calvatia.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.model.IndexPlug;
import com.calvatia.main.R;
import com.telrolin.application.BaseApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlugReadActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * Every screen here reads user_id from preferences, so it is set before any activity is built.
	 */
	@Before
	public void signIn() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
	}

	/** The home page's reading tile: the list with progress; reading a point page by page marks each studied. */
	@Test
	public void readsPointsPageByPageAndMarksThemStudied() {
		PlugReadActivity read = open(4);
		ListView list = (ListView) read.findViewById(R.id.list);
		// The list arrives from the server after setup returns, so the adapter is awaited before
		// anything is read.
		BackendRule.await(() -> list.getAdapter() != null);
		// Progress reads studied/total: one of three points is studied, which row 0's checked icon
		// and row 1's plain icon bear out.
		assertEquals("1/3", text(read, R.id.progress));
		assertEquals("名师工作室", text(read, R.id.provider));
		assertEquals(R.drawable.plug_checked, icon(list.getAdapter().getView(0, null, list), R.id.state_img));
		assertEquals(R.drawable.plug_checked_, icon(list.getAdapter().getView(1, null, list), R.id.state_img));

		// Clicking the unstudied second row starts the page reader for a result with request code
		// 11. The captured intent is then fed to a real PlugReviewReadActivity, so the reader gets
		// exactly the extras the list sends.
		list.getAdapter().getView(1, null, list).performClick();
		ShadowActivity.IntentForResult started = shadowOf(read).getNextStartedActivityForResult();
		assertEquals(11, started.requestCode);
		PlugReviewReadActivity pages = Robolectric.buildActivity(PlugReviewReadActivity.class, started.intent).setup().get();
		ViewPager pager = (ViewPager) pages.findViewById(R.id.vPager);
		// The pager opens on index 1, the row that was clicked, and its counter reads 2 because
		// the counter is one-based.
		assertEquals(1, pager.getCurrentItem());
		BackendRule.await(() -> "等差数列的通项与求和".equals(text(page(pager, 2), R.id.title)));
		assertEquals("/3", text(page(pager, 2), R.id.total));
		WebView web = (WebView) page(pager, 2).findViewById(R.id.web_view);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("通项公式"));
		// The learn icon changes only after the server's answer arrives, so it is awaited rather
		// than asserted.
		BackendRule.await(() -> icon(page(pager, 2), R.id.learn) == R.drawable.learn);

		// Moving right records a studied point, bringing learn_studied to three rows, and the
		// right arrow is gone once the last page shows.
		pages.findViewById(R.id.toright).performClick();
		BackendRule.await(() -> server.backend.table("learn_studied").size() == 3);
		assertEquals(View.GONE, pages.findViewById(R.id.toright).getVisibility());
		// Back must leave RESULT_OK as the result for the list screen that started this one.
		pages.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(pages).getResultCode());

		// A fresh list screen reads progress from the server again, so the studied points now
		// count in it.
		PlugReadActivity again = open(4);
		BackendRule.await(() -> "3/3".equals(text(again, R.id.progress)));
	}

	/** A plug-in without knowledge points (the test empties plug-in 5's) shows no list but says so. */
	@Test
	public void saysWhenThePlugInHasNoKnowledgePoints() {
		// Index 1 of learn_plugins is plug-in 5's row; clearing its knowledgelist leaves that
		// plug-in with no points before the screen asks for them.
		server.backend.table("learn_plugins").getJSONObject(1).getJSONArray("knowledgelist").clear();
		PlugReadActivity read = open(5);
		BackendRule.await(() -> "0/0".equals(text(read, R.id.progress)));
		BackendRule.await(() -> ShadowToast.getLatestToast() != null);
		TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
		assertEquals("该插件下没有知识点", toast.getText().toString());
		// With no points the adapter is never set, so the list stays empty and only the toast
		// speaks.
		assertNull(((ListView) read.findViewById(R.id.list)).getAdapter());
	}

	/**
	 * Builds the screen the way the home page's tile would: an IndexPlug carrying only an id and a
	 * name as the plug extra. setup then runs the lifecycle through resume.
	 */
	private static PlugReadActivity open(int pluginId) {
		IndexPlug plug = new IndexPlug();
		plug.setPluginid(pluginId);
		plug.setName("高考数学复习");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlugReadActivity.class).putExtra("plug", plug);
		return Robolectric.buildActivity(PlugReadActivity.class, intent).setup().get();
	}

	/** The pager's page whose counter reads n, or null. */
	private static View page(ViewPager pager, int n) {
		// Child order need not match page position and off-screen pages may be absent, so a page
		// is found by the number its progress view shows.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (text(pager.getChildAt(i), R.id.progress).equals(String.valueOf(n))) {
				return pager.getChildAt(i);
			}
		}
		// Null when no loaded page shows n; text then reads it as empty, so an await keeps
		// polling.
		return null;
	}

	private static String text(Object parent, int id) {
		// Takes an Activity or a View so one helper serves both. A null parent or a missing view
		// gives an empty string instead of throwing, which keeps await lambdas polling while pages
		// load.
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : parent == null ? null : ((View) parent).findViewById(id);
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	private static int icon(View parent, int id) {
		// Returns the resource id the ImageView's drawable was created from, as Robolectric's
		// shadow records it, so icons are compared by resource rather than by pixels.
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
