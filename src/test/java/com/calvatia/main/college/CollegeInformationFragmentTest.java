/*
 * Checks the 招生资讯 tab of college 1. CollegeTabs opens the page and turns to that tab. The test
 * then waits until the tab's fragment has inflated its list and the server's news is set, compares
 * the two rows, and follows the first row to its detail screen.
 */
package com.calvatia.main.college;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.main.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollegeInformationFragmentTest {
	@Rule
	public BackendRule server = new BackendRule();

	@Test
	public void listsTheCollegesNewsNewestFirstAndOpensOne() {
		CollegeDetailActivity activity = CollegeTabs.open("1", "招生资讯");
		// The lookup returns null until the pager has built this tab's fragment, so the null check
		// must come before the cast and the adapter read.
		BackendRule.await(() -> activity.findViewById(R.id.college_information_list) != null
				&& ((PullToRefreshListView) activity.findViewById(R.id.college_information_list)).getRefreshableView().getAdapter() != null);
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.college_information_list)).getRefreshableView();
		// Reading the wrapped adapter keeps the pull-to-refresh header and footer out of the
		// count.
		ListAdapter news = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(2, news.getCount());
		View first = news.getView(0, null, list);
		assertEquals("北方大学2015年本科招生章程", ((TextView) first.findViewById(R.id.news_title)).getText().toString());
		View second = news.getView(1, null, list);
		assertEquals("北方大学2015年校园开放日安排", ((TextView) second.findViewById(R.id.news_title)).getText().toString());

		// Clicking a row view built by the adapter opens the detail screen with the row's news id
		// as "nid", the same extra the detail test opens with.
		first.performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(CollegeInformationDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("nid"));
	}
}
