/*
 * Robolectric tests for PlugAllPackageActivity, run against the in-memory backend tables that
 * BackendRule supplies. One test opens category 101 and checks its package titles, then follows a
 * row tap to PlugPackageDetailActivity. The other pulls down and checks that the shown rows are
 * gone before any answer arrives. Each test stores user_id "1" in the preference config before
 * building the activity, so the activity reads it when it starts. names() reads the title of every
 * data row and skips the header and footer views that the pull-to-refresh list adds.
 */
package com.calvatia.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.ListTap;
import com.calvatia.activitys.model.PlugPackage;
import com.calvatia.main.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrolin.application.BaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlugAllPackageActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** "Show all" packages of a category; a row opens that package's detail. */
	@Test
	public void listsTheCategorysPackages() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlugAllPackageActivity.class)
				.putExtra("category", 101);
		PlugAllPackageActivity activity = Robolectric.buildActivity(PlugAllPackageActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.plug_listview)).getRefreshableView();
		// The list loads in the background, so the test waits on this condition before reading the
		// rows; category 101 holds exactly two packages.
		BackendRule.await(() -> names(list).length == 2);
		assertArrayEquals(new String[] {"高考全程包", "高考复习包"}, names(list));

		// Adapter positions count the header views, so this is the second data row. That row is
		// the package with id 2, which the final assertion checks.
		int row = list.getHeaderViewsCount() + 1;
		// Passes a real row view built by the adapter, so the item-click listener gets the same
		// arguments a touch would give it.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlugPackageDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, ((PlugPackage) next.getSerializableExtra("package")).getId());
	}

	/** A pull-down empties the shown list at once: a tap before the answer finds no row. */
	@Test
	public void aPullDownEmptiesTheShownList() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
		PlugAllPackageActivity activity = Robolectric.buildActivity(PlugAllPackageActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.plug_listview);
		ListView list = ptr.getRefreshableView();
		BackendRule.await(() -> names(list).length > 0);
		// Calls the pull-down callback directly, with no gesture. The tap below must come before
		// the new answer arrives.
		activity.onPullDownToRefresh(ptr);
		// getChildAt(headersCount) is the first data row on screen. If that row has been cleared,
		// the tap starts nothing.
		ListTap.tapRowAfterFrame(list, list.getChildAt(list.getHeaderViewsCount()));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private static String[] names(ListView list) {
		int from = list.getHeaderViewsCount();
		// A null adapter counts as no rows. Otherwise headers and footers are taken off the count:
		// 1 header, 1 footer and 4 adapter items give 2 names. Math.max keeps a list that has only
		// headers and footers from giving a negative array size.
		int n = list.getAdapter() == null ? 0 : list.getAdapter().getCount() - from - list.getFooterViewsCount();
		String[] names = new String[Math.max(n, 0)];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((TextView) list.getAdapter().getView(from + i, null, list).findViewById(R.id.plug_title))
					.getText().toString();
		}
		return names;
	}
}
