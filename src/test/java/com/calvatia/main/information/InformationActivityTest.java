/*
 * Exercises the news channel InformationActivity with user 1 logged in through the preferences. It
 * covers tab switching, the ad banner, row clicks to subjects and articles, the star on each row,
 * and pull-to-refresh paging. Helpers open the activity as the home page would, read row titles
 * through the adapter past the headers, and identify a star by the drawable resource it was made
 * from. Another helper fakes a finger drag on the pull-to-refresh list. Each check waits first,
 * because the list fills from asynchronous requests.
 */
package com.calvatia.main.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvatia.BackendRule;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.model.HomePagePluginInformation;
import com.calvatia.main.R;
import com.calvatia.main.adpater.ImagePagerAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrolin.application.BaseApplication;
import com.telrolin.widget.viewpager.AutoScrollViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * Runs before each test, so the user id is already in the preferences when the activity
	 * starts.
	 */
	@Before
	public void logIn() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
	}

	/** The news channel as the home page's "Information" tile opens it. */
	private static InformationActivity open() {
		HomePagePlugin plugin = new HomePagePlugin();
		plugin.setId("21");
		plugin.setName("高考资讯");
		plugin.setExamtype("101");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class).putExtra("plugin", plugin);
		return Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
	}

	/**
	 * The list sits inside a PullToRefreshListView; the callers take getRefreshableView from it to
	 * reach the inner ListView the other helpers use.
	 */
	private static PullToRefreshListView ptr(InformationActivity activity) {
		return (PullToRefreshListView) activity.findViewById(R.id.listview);
	}

	private static View row(ListView list, int i) {
		// Adapter positions count header views first, so data row i is offset by the header count.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Counts data rows as the total minus headers and footers. A null adapter means nothing
		// has loaded yet and gives an empty list instead of an exception, which lets await poll
		// this safely.
		for (int i = 0; list.getAdapter() != null && i < list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
			titles.add(((TextView) row(list, i).findViewById(R.id.college_name)).getText().toString());
		}
		return titles;
	}

	private static int star(View row) {
		// Drawables are compared by the resource id they were created from, for example yx_favor
		// versus yx_unfavor.
		return shadowOf(((ImageView) row.findViewById(R.id.college_favor)).getDrawable()).getCreatedFromResId();
	}

	/** Scrolls the list to its top (down) or end and drags it on from there, as a finger does. */
	private static void pull(PullToRefreshListView view, boolean down) {
		ListView list = view.getRefreshableView();
		// Pull down selects position 0. Pull up selects the last data row, which is the count
		// minus one minus the footers.
		list.setSelection(down ? 0 : list.getCount() - 1 - list.getFooterViewsCount());
		// setSelection takes effect only after layout, so this waits until the list really shows
		// its top (first visible within the headers) or its last position.
		BackendRule.await(() -> down ? list.getFirstVisiblePosition() <= list.getHeaderViewsCount() : list.getLastVisiblePosition() == list.getCount() - 1);
		// Y values for the down event, two moves and the final move. Down goes 20, 50, 60 and then
		// jumps to 600; up mirrors this from 200 to -400, so each drag is long and points the
		// right way.
		float[] ys = down ? new float[] { 20, 50, 60, 600 } : new float[] { 200, 170, 160, -400 };
		// All events share one down time; the moves are stamped 10, 20 and 30 ms later and the up
		// at 50 ms.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		// The up event lands where the last move ended, ys[3], so the release does not shorten the
		// drag.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, ys[3], 0));
	}

	@Test
	public void showsTabsBannerAndNewsAndOpensArticlesAndSubjects() {
		InformationActivity activity = open();
		// The header shows the plug-in's name from the extra.
		assertEquals("高考资讯", ((TextView) activity.findViewById(R.id.top_text)).getText().toString());
		ListView list = ptr(activity).getRefreshableView();
		// The first tab's three rows must load before the tabs and titles are checked.
		BackendRule.await(() -> titles(list).size() == 3);
		RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.tab);
		assertEquals("志愿填报 成绩查询", ((RadioButton) tabs.getChildAt(0)).getText() + " " + ((RadioButton) tabs.getChildAt(1)).getText());
		assertEquals("[2015高考志愿填报专题, 志愿填报的五个要点, 平行志愿怎样投档]", titles(list).toString());

		// The banner: one dot per ad of the plug-in; an article ad opens the article.
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.dotLayout);
		// Dots are added when the ads arrive, so this waits for both of them.
		BackendRule.await(() -> dots.getChildCount() == 2);
		AutoScrollViewPager banner = (AutoScrollViewPager) activity.findViewById(R.id.auto_scroll_viewpager);
		((ImagePagerAdapter) banner.getAdapter()).getView(banner.getCurrentItem(), null, banner).performClick();
		assertEquals("12", ((HomePagePluginInformation) shadowOf(activity).getNextStartedActivity().getSerializableExtra("info")).getIid());

		// A subject row opens the subject, an article row the article with its position.
		row(list, 0).performClick();
		// Row 0 of the first tab is the subject with iid 11, so the intent targets
		// SubjectActivity.
		Intent subject = shadowOf(activity).getNextStartedActivity();
		assertEquals(SubjectActivity.class.getName(), subject.getComponent().getClassName());
		assertEquals("11", ((HomePagePluginInformation) subject.getSerializableExtra("info")).getIid());

		tabs.getChildAt(1).performClick();
		// The wait compares the whole title list, so a mix of old and new rows would not pass.
		BackendRule.await(() -> titles(list).toString().equals("[2015年高考成绩6月25日公布]"));
		row(list, 0).performClick();
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(InformationDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("14", ((HomePagePluginInformation) article.getSerializableExtra("info")).getIid());
		// point is the row's index in the list, here 0. InformationDetailActivity echoes it in its
		// back broadcast.
		assertEquals(0, article.getIntExtra("point", -1));
	}

	/** Back on a shown tab while another tab's first page is on its way: the late page keeps off the list. */
	@Test
	public void aLatePageOfAnotherTabLeavesTheSelectedTabsRows() {
		InformationActivity activity = open();
		ListView list = ptr(activity).getRefreshableView();
		BackendRule.await(() -> titles(list).size() == 3);
		RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.tab);
		// The second tab is clicked and the first right after, so the second tab's first page is
		// still pending when the first tab shows again.
		tabs.getChildAt(1).performClick();
		tabs.getChildAt(0).performClick();
		BackendRule.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the other tab's page has come
		// The first tab's three rows must stand unchanged, meaning the late reply was not shown.
		assertEquals("[2015高考志愿填报专题, 志愿填报的五个要点, 平行志愿怎样投档]", titles(list).toString());
	}

	/** The star of a row follows and unfollows the article for the user. */
	@Test
	public void rowStarTogglesTheFavourite() {
		ListView list = ptr(open()).getRefreshableView();
		BackendRule.await(() -> titles(list).size() == 3);
		// The third row starts filled, because user 1 keeps that article in the seeded favourites.
		assertEquals(R.drawable.yx_favor, star(row(list, 2)));

		// Each wait rebuilds the row from the adapter, so the flipped star must be in the
		// adapter's data and not only in the old view. Each click changes only its own row.
		row(list, 2).findViewById(R.id.college_favor).performClick();
		BackendRule.await(() -> star(row(list, 2)) == R.drawable.yx_unfavor);
		row(list, 1).findViewById(R.id.college_favor).performClick();
		BackendRule.await(() -> star(row(list, 1)) == R.drawable.yx_favor);
	}

	/** Pull up appends the next page, past the last page nothing changes; pull down starts again. */
	@Test
	public void pagingAppendsAndStopsPastTheLastPage() {
		// Adds eight news items to tab 1 of exam type 101, with iids 91 to 98, giving eleven rows
		// on that tab with the three seeded ones.
		for (int i = 1; i <= 8; i++) {
			JSONObject n = JSONObject.parseObject("{\"type\":\"1\",\"examtype\":\"101\",\"tabid\":\"1\",\"addtime\":\"2015-06-01 08:00:00\"}");
			n.put("iid", "9" + i);
			n.put("title", "资讯" + i);
			server.backend.table("info_news").add(n);
		}
		PullToRefreshListView view = ptr(open());
		ListView list = view.getRefreshableView();
		// The first page shows ten rows; the eleventh item is left for the next page.
		BackendRule.await(() -> titles(list).size() == 10);

		pull(view, false);
		BackendRule.await(() -> titles(list).size() == 11);
		// The single remaining item is appended at index 10.
		assertEquals("资讯8", titles(list).get(10));

		pull(view, false);
		// A pull past the last page still starts the refresh indicator, which must stop again with
		// the count unchanged at 11.
		assertTrue(view.isRefreshing());
		BackendRule.await(() -> !view.isRefreshing());
		assertEquals(11, titles(list).size());

		pull(view, true);
		// Pull down reloads from the first page, which drops the list back to ten rows.
		BackendRule.await(() -> titles(list).size() == 10);
	}
}
