/*
 * Checks CollegeListActivity for user 1 in two modes chosen by the isFavor extra. True lists the
 * colleges the user follows; false lists recommended colleges, each with its follow flag. rows
 * reads the HPPCollege models behind the list, not the row views, and renders each one as name
 * plus isfaver, so a whole list compares as one value.
 */
package com.calvatia.main.college;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.model.HPPCollege;
import com.calvatia.main.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrolin.application.BaseApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollegeListActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	@Before
	public void logIn() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
	}

	/**
	 * The title extra sets the header directly; the first test reads it without waiting.
	 */
	private static CollegeListActivity open(boolean isFavor, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeListActivity.class);
		intent.putExtra("isFavor", isFavor);
		intent.putExtra("examType", "101");
		intent.putExtra("title", title);
		return Robolectric.buildActivity(CollegeListActivity.class, intent).setup().get();
	}

	/** The colleges the list shows as "name isfaver". */
	private static List<String> rows(CollegeListActivity activity) {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
		// The adapter is set only after the server's list arrives, so every call waits for it.
		BackendRule.await(() -> list.getAdapter() != null);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
			// getItem returns the model, so the flag read here is the data's value, not a
			// drawable.
			HPPCollege college = (HPPCollege) adapter.getWrappedAdapter().getItem(i);
			rows.add(college.getSchoolname() + " " + college.getIsfaver());
		}
		return rows;
	}

	@Test
	public void showsTheCollegesTheUserFollowsUnderTheExamType() {
		CollegeListActivity activity = open(true, "关注院校");
		assertEquals("关注院校", ((TextView) activity.findViewById(R.id.top_text)).getText().toString());
		// A followed college reads 1, and the followed list holds only the two colleges user 1
		// follows.
		assertEquals(List.of("北方大学 1", "东海师范大学 1"), rows(activity));
	}

	/** Two taps on one star before the first answer: only that college leaves the list. */
	@Test
	public void aDoubleTapOnAStarUnfollowsOnlyThatCollege() {
		CollegeListActivity activity = open(true, "关注院校");
		assertEquals(2, rows(activity).size());
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
		// Position getHeaderViewsCount() skips the list header and reaches the first college,
		// 北方大学; the same star view is then clicked twice, sending two requests before either
		// reply.
		View star = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.favor);
		star.performClick();
		star.performClick();
		// Two toasts mean both replies have come back; only then is the list compared.
		BackendRule.await(() -> ShadowToast.shownToastCount() == 2);
		// Only 北方大学 is gone and 东海师范大学 remains, so the second tap did not act on the row that
		// moved into first place.
		assertEquals(List.of("东海师范大学 1"), rows(activity));
	}

	@Test
	public void showsTheRecommendedCollegesMarkingTheFollowedOnes() {
		CollegeListActivity activity = open(false, "推荐院校");
		// The recommendations mix the followed 北方大学 (1) with two unfollowed colleges (0).
		assertEquals(List.of("北方大学 1", "南江理工大学 0", "西山医科大学 0"), rows(activity));
	}
}
