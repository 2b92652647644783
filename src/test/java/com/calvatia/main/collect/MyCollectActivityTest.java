/*
 * Covers the favourites screen: a news page and a college page in a ViewPager, each holding a
 * pull-to-refresh list that is loaded from the backend. Every test logs in as user 1 first. Rows
 * are rendered through the adapter with the header offset, and the server tables info_favors and
 * college_follows are read or changed directly. The dots on the two tabs follow the application's
 * isInfoFavor and isCollageFavor flags: the tests set them or cause them, then check that opening
 * a tab clears its dot and its flag.
 */
package com.calvatia.main.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatia.BackendRule;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.model.HomePagePluginInformation;
import com.calvatia.application.MyApplication;
import com.calvatia.main.R;
import com.calvatia.main.information.InformationActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * The application object is shared with the activities under test, so the favourite flags set
	 * here are the ones the screen reads.
	 */
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	/**
	 * Runs before each test so the screen starts logged in as user 1.
	 */
	@Before
	public void logIn() {
		app.getPreferenceConfig().setString("user_id", "1");
		app.getPreferenceConfig().setString("user_name", "13800000001");
	}

	/** My favourites as the side menu opens it. */
	private static MyCollectActivity open() {
		return Robolectric.buildActivity(MyCollectActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCollectActivity.class)).setup().get();
	}

	/** The list of the news page. */
	private static ListView news(MyCollectActivity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.content_frame_viewpager);
		// Takes the page's fragment from the pager adapter and reads its list, so the page must
		// already have a view.
		return ((PullToRefreshListView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView()
				.findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
	}

	private static View row(ListView list, int i) {
		// Adds the header count, so i counts data rows from 0.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Yields an empty list while the adapter is still null, which makes it usable inside a
		// polling wait.
		for (int i = 0; list.getAdapter() != null && i < list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
			titles.add(((TextView) row(list, i).findViewById(R.id.college_name)).getText().toString());
		}
		return titles;
	}

	/** How many articles user 1 keeps on the server. */
	private int favourites() {
		int n = 0;
		for (Object o : server.backend.table("info_favors")) {
			// Counts only user 1's rows, because the table may also hold other users' favourites.
			n += ((JSONObject) o).getString("userId").equals("1") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void listsFavouriteNewsOpensOneAndUnfollowsFromTheList() {
		MyCollectActivity activity = open();
		assertEquals("我的收藏", ((TextView) activity.findViewById(R.id.top_text)).getText().toString());
		ListView list = news(activity);
		BackendRule.await(() -> titles(list).size() == 2);
		assertEquals("[2015年高考成绩6月25日公布, 平行志愿怎样投档]", titles(list).toString());

		row(list, 1).performClick();
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals("13", ((HomePagePluginInformation) article.getSerializableExtra("info")).getIid());
		// The extra "point" carries the tapped row's data index, here 1.
		assertEquals(1, article.getIntExtra("point", -1));

		// Unfollowing from the list removes the row, deletes the favourite on the server, and sets
		// the news flag, so the dot shows later.
		row(list, 0).findViewById(R.id.college_favor).performClick();
		BackendRule.await(() -> titles(list).size() == 1);
		assertEquals("平行志愿怎样投档", titles(list).get(0));
		assertEquals(1, favourites());
		assertTrue(app.isInfoFavor());
	}

	/** A dot marks a page whose favourites changed; opening that page clears it. */
	@Test
	public void redDotsShowChangesUntilTheirPageIsOpened() {
		// Both flags are set before the screen opens, so both dots start visible.
		app.setInfoFavor(true);
		app.setCollageFavor(true);
		MyCollectActivity activity = open();
		View infoDot = activity.findViewById(R.id.information_img);
		View collegeDot = activity.findViewById(R.id.college_img);
		assertEquals(View.VISIBLE, infoDot.getVisibility());
		assertEquals(View.VISIBLE, collegeDot.getVisibility());

		activity.findViewById(R.id.college).performClick();
		assertTrue(((RadioButton) activity.findViewById(R.id.college)).isChecked());
		assertEquals(View.GONE, collegeDot.getVisibility());
		assertEquals(View.VISIBLE, infoDot.getVisibility());
		// Opening the college tab clears only its own flag and dot; the news dot stays lit.
		assertEquals(false, app.isCollageFavor());

		activity.findViewById(R.id.information).performClick();
		assertEquals(View.GONE, infoDot.getVisibility());
		assertEquals(false, app.isInfoFavor());
	}

	/** Unfollowing a college in the college tab lights that tab's dot when the screen shows again. */
	@Test
	public void unfollowingACollegeLightsTheCollegeDot() {
		ActivityController<MyCollectActivity> screen = Robolectric.buildActivity(MyCollectActivity.class,
				new Intent(app, MyCollectActivity.class)).setup();
		MyCollectActivity activity = screen.get();
		activity.findViewById(R.id.college).performClick();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.content_frame_viewpager);
		ListView list = ((PullToRefreshListView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView()
				.findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
		BackendRule.await(() -> list.getAdapter() != null && list.getCount() > 3);
		row(list, 0).findViewById(R.id.favor).performClick();
		BackendRule.await(app::isCollageFavor);
		// The dot is read again only when the screen resumes, so a pause and resume brings up the
		// flag set by the unfollow.
		screen.pause().resume();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.college_img).getVisibility());
	}

	/** Recreated by the system (a turn of the device), the screen loads both pages again. */
	@Test
	public void aRecreatedScreenListsBothPagesAgain() {
		ViewPager pager = (ViewPager) Robolectric.buildActivity(MyCollectActivity.class,
				new Intent(app, MyCollectActivity.class)).setup().recreate().get().findViewById(R.id.content_frame_viewpager);
		// After recreation the pager has to rebuild both pages and load each list again, so both
		// are waited for.
		BackendRule.await(() -> pager.getChildCount() == 2 && rows(pager.getChildAt(0)) > 0 && rows(pager.getChildAt(1)) > 0);
	}

	/** How many rows the page's list shows. */
	private static int rows(View page) {
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A finger pulls the page's list down from its top and lets go. */
	private static void pullDown(View page) {
		// Sends 32 touch events 20 ms apart at x 50: a down at y 20, moves down 20 px per step to
		// y 620, and an up at step 31 held at 620.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 31; i++) {
			page.findViewById(R.id.main_pull_refresh_view).dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i,
					i == 0 ? MotionEvent.ACTION_DOWN : i == 31 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 50, 20 + 20 * Math.min(i, 30), 0));
		}
	}

	/** A page that a reload emptied shows the rows of a later reload (pull down) again. */
	@Test
	public void aReloadAfterAnEmptyOneShowsTheRowsAgain() {
		ViewPager pager = (ViewPager) open().findViewById(R.id.content_frame_viewpager);
		BackendRule.await(() -> pager.getChildCount() == 2 && rows(pager.getChildAt(0)) == 2 && rows(pager.getChildAt(1)) == 3);
		// Copies are kept so the rows can be restored after the empty reload.
		JSONArray news = (JSONArray) server.backend.table("info_favors").clone();
		JSONArray colleges = (JSONArray) server.backend.table("college_follows").clone();
		server.backend.table("info_favors").clear();
		server.backend.table("college_follows").clear();
		// Both pages are pulled down, so both lists reload from the now empty tables.
		pullDown(pager.getChildAt(0));
		pullDown(pager.getChildAt(1));
		// An empty reload leaves each list with no data rows.
		BackendRule.await(() -> rows(pager.getChildAt(0)) == 0 && rows(pager.getChildAt(1)) == 0);
		server.backend.table("info_favors").addAll(news);
		server.backend.table("college_follows").addAll(colleges);
		pullDown(pager.getChildAt(0));
		pullDown(pager.getChildAt(1));
		// The restored rows must show up again after an emptied reload.
		BackendRule.await(() -> rows(pager.getChildAt(0)) == 2 && rows(pager.getChildAt(1)) == 3);
	}

	/** An article followed in the news channel is among my favourites, with the news dot lit. */
	@Test
	public void favouriteAddedInTheChannelIsInMyFavourites() {
		HomePagePlugin plugin = new HomePagePlugin();
		plugin.setId("21");
		plugin.setName("高考资讯");
		plugin.setExamtype("101");
		InformationActivity channel = Robolectric.buildActivity(InformationActivity.class,
				new Intent(app, InformationActivity.class).putExtra("plugin", plugin)).setup().get();
		ListView rows = ((PullToRefreshListView) channel.findViewById(R.id.listview)).getRefreshableView();
		BackendRule.await(() -> rows.getAdapter() != null && rows.getCount() > 3);
		// Follows the second article in the news channel, then waits until its icon turns to the
		// followed drawable, which shows the server call has completed.
		row(rows, 1).findViewById(R.id.college_favor).performClick();
		BackendRule.await(() -> shadowOf(((ImageView) row(rows, 1).findViewById(R.id.college_favor)).getDrawable())
				.getCreatedFromResId() == R.drawable.yx_favor);

		MyCollectActivity activity = open();
		ListView list = news(activity);
		BackendRule.await(() -> titles(list).size() == 3);
		// The article just followed is expected first, ahead of the two that were already kept.
		assertEquals("志愿填报的五个要点", titles(list).get(0));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.information_img).getVisibility());
	}
}
