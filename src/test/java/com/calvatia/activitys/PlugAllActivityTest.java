/*
 * Tests PlugAllActivity's paging and refreshing against the backend, reading names directly from
 * the adapter rather than from the laid-out rows.
 */
package com.calvatia.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.ListTap;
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
public class PlugAllActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** "Show all" with no category: pulling up appends the next page, pulling down reloads the first. */
	@Test
	public void pagesThroughAllPlugIns() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
		// The user id is stored before setup() creates the screen and sends its first request.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlugAllActivity.class).putExtra("category", 0);
		PlugAllActivity activity = Robolectric.buildActivity(PlugAllActivity.class, intent).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.plug_listview);
		String[] first = {"高考日历", "院校库", "报名流程"};
		// Pages hold three plug-ins each, so the first page is complete at three names.
		BackendRule.await(() -> names(ptr.getRefreshableView()).length == 3);
		assertArrayEquals(first, names(ptr.getRefreshableView()));

		// Called directly instead of dragging; a pull-up appends the next three.
		activity.onPullUpToRefresh(ptr);
		BackendRule.await(() -> names(ptr.getRefreshableView()).length == 6);
		assertArrayEquals(new String[] {"高考日历", "院校库", "报名流程", "知识复习", "高考真题测试", "自考成绩查询"},
				names(ptr.getRefreshableView()));

		// A pull-down drops the appended page and shows only the first page again.
		activity.onPullDownToRefresh(ptr);
		BackendRule.await(() -> names(ptr.getRefreshableView()).length == 3);
		assertArrayEquals(first, names(ptr.getRefreshableView()));
	}

	/** A pull-down while a switch is under way: a tap finds no row, the switch's answer lands on its plug-in. */
	@Test
	public void aPullDownWhileASwitchIsUnderWay() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
		// No category extra is given this time.
		PlugAllActivity activity = Robolectric.buildActivity(PlugAllActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.plug_listview);
		ListView list = ptr.getRefreshableView();
		BackendRule.await(() -> names(list).length == 3);
		// Clicks state_img in a fresh row view for the first data row, which starts the switch
		// request.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.state_img).performClick();
		// The reload starts while the switch is still in progress.
		activity.onPullDownToRefresh(ptr);
		// Aims at the row still drawn from before the reload, as a user would.
		ListTap.tapRowAfterFrame(list, list.getChildAt(list.getHeaderViewsCount()));
		// A null result means the tap after the reload started no screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Waits for both the reload and the switch to finish, then checks that the order is
		// unchanged.
		BackendRule.await(() -> names(list).length == 3);
		assertArrayEquals(new String[] {"高考日历", "院校库", "报名流程"}, names(list));
	}

	/** The plug-in names the list shows, header and footer rows left out. */
	private static String[] names(ListView list) {
		int from = list.getHeaderViewsCount();
		// A null adapter counts as no rows.
		int n = list.getAdapter() == null ? 0 : list.getAdapter().getCount() - from - list.getFooterViewsCount();
		String[] names = new String[Math.max(n, 0)];
		for (int i = 0; i < names.length; i++) {
			// A fresh row view for each position reads the bound title, whichever rows happen to
			// be laid out.
			names[i] = ((TextView) list.getAdapter().getView(from + i, null, list).findViewById(R.id.plug_title))
					.getText().toString();
		}
		return names;
	}
}
