/*
 * Drives CollegeDetailActivity under Robolectric against the BackendRule server, opening it the
 * way a search-list row does while user 1 is logged in. open builds and sets up the activity from
 * intent extras. star reports which drawable resource the header's follow button was created from,
 * so tests can tell followed (collect_on) from not followed (collect_off). Tabs, name and follow
 * state arrive from the server after setup returns, so each test awaits them before asserting. The
 * second test stores a follow that MyCollectActivity must then read back from the same server.
 */
package com.calvatia.main.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.main.R;
import com.calvatia.main.collect.MyCollectActivity;
import com.calvatia.main.question.QuestionActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrolin.application.BaseApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollegeDetailActivityTest {
	/**
	 * JUnit requires rule fields to be public; the tests reach the server through this field.
	 */
	@Rule
	public BackendRule server = new BackendRule();

	/** User 1 follows 北方大学 (1) and 东海师范大学 (3), not 南江理工大学 (2). */
	@Before
	public void logIn() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
	}

	/** Opens a college's page as a row of the search list does. */
	private static CollegeDetailActivity open(String collegeId, String name, boolean isFavor) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeDetailActivity.class);
		intent.putExtra("title", name);
		intent.putExtra("collegeId", collegeId);
		intent.putExtra("examType", "101");
		// isFavor is false even for college 1, which user 1 follows, yet the first test still
		// expects collect_on, so the star's final state comes from the server, not from this
		// extra.
		intent.putExtra("isFavor", isFavor);
		intent.putExtra("point", 0);
		// setup() runs the activity through create, start and resume, so its views exist on
		// return; server replies may still be pending.
		return Robolectric.buildActivity(CollegeDetailActivity.class, intent).setup().get();
	}

	private static int star(CollegeDetailActivity activity) {
		// getCreatedFromResId names the drawable by its resource id, so a test compares it with
		// R.drawable.collect_on or collect_off instead of comparing images.
		return shadowOf(((ImageButton) activity.findViewById(R.id.top_commit)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheServersTabsTheNameAndAsksAndUnfollows() {
		CollegeDetailActivity activity = open("1", "北方大学", false);
		ViewPager pager = activity.findViewById(R.id.vPager);
		// The pager adapter, the enabled answer button and the star come from separate replies
		// that can arrive in any order, so all three are awaited together.
		BackendRule.await(() -> pager.getAdapter() != null && activity.findViewById(R.id.answer).isEnabled()
				&& star(activity) == R.drawable.collect_on);
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			tabs.add(pager.getAdapter().getPageTitle(i).toString());
		}
		// Exactly these five tab titles, in this order; the introduction is the first page.
		assertEquals(List.of("院校简介", "招生资讯", "联系方式", "投档线", "开设专业"), tabs);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.indicator).getVisibility());
		// The header title can be rewritten once the college's data arrives (the introduction test
		// passes "1" and then sees this name), so it is awaited rather than read at once.
		BackendRule.await(() -> ((TextView) activity.findViewById(R.id.top_text)).getText().toString().equals("北方大学"));

		activity.findViewById(R.id.answer).performClick();
		// getNextStartedActivity returns the intent the click launched without running that
		// screen; the question page must receive the college id.
		Intent ask = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals("1", ask.getStringExtra("collegeId"));

		// Tapping the star of a followed college unfollows it; the drawable changes only after the
		// server replies.
		activity.findViewById(R.id.top_commit).performClick();
		BackendRule.await(() -> star(activity) == R.drawable.collect_off);
	}

	@Test
	public void aCollegeFollowedHereShowsInMyFavourites() {
		// College 2 is the one user 1 does not follow, so the first await confirms that starting
		// state before the tap.
		CollegeDetailActivity activity = open("2", "南江理工大学", false);
		BackendRule.await(() -> star(activity) == R.drawable.collect_off);
		activity.findViewById(R.id.top_commit).performClick();
		BackendRule.await(() -> star(activity) == R.drawable.collect_on);

		// A new MyCollectActivity is built with no extras and loads favourites from the same
		// server, so it can only list the college if the follow above was stored there.
		MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		// R.id.college switches the favourites screen to its colleges page, which is index 1 of
		// the pager.
		collect.findViewById(R.id.college).performClick();
		PagerAdapter pages = ((ViewPager) collect.findViewById(R.id.content_frame_viewpager)).getAdapter();
		View page = ((FragmentStatePagerAdapter) pages).getItem(1).getView();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
		BackendRule.await(() -> list.getAdapter() != null);
		List<String> names = new ArrayList<String>();
		// The pull-to-refresh list wraps the app's adapter in a HeaderViewListAdapter, so rows are
		// counted and built from the wrapped adapter to leave out its header and footer.
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		for (int i = 0; i < rows.getWrappedAdapter().getCount(); i++) {
			View row = rows.getWrappedAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
		}
		// The first argument is the failure message, so a failing run prints the names that were
		// shown; contains is used because user 1's other followed colleges are listed too.
		assertTrue(names.toString(), names.contains("南江理工大学"));
	}
}
