/*
 * Opens the countdown list for exam type 101 as user 1 and waits until the backend has loaded
 * three timers. It then switches the second timer on. The switch state is read from the resource
 * id that the row's image drawable was created from, and the backend's calendar_mytimers table is
 * checked for the new selection.
 */
package com.calvatia.main.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.model.HomePagePlugin;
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
public class CalendarTimerActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** Lists the exam type's countdowns with the user's on/off state; tapping a switch turns one on. */
	@Test
	public void switchesATimerOn() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
		HomePagePlugin plugin = new HomePagePlugin();
		plugin.setExamtype("101");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarTimerActivity.class).putExtra("plugin", plugin);
		CalendarTimerActivity activity = Robolectric.buildActivity(CalendarTimerActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
		// Three data rows, excluding the pull-to-refresh header and footer.
		BackendRule.await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);

		int second = list.getHeaderViewsCount() + 1;
		View row = list.getAdapter().getView(second, null, list);
		assertEquals("志愿填报倒计时", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// plug_checked_ is the drawable for a timer that is switched off, and plug_checked the one
		// for a timer that is on.
		assertEquals(R.drawable.plug_checked_, switchOf(row));
		row.findViewById(R.id.img).performClick();
		// A newly rendered row is read on each poll, because the row view taken before the tap
		// keeps its old image.
		BackendRule.await(() -> switchOf(list.getAdapter().getView(second, null, list)) == R.drawable.plug_checked);
		// Two selections are expected after the tap, which means the backend data already held one
		// for user 1.
		assertEquals(2, server.backend.table("calendar_mytimers").size());
	}

	/**
	 * Relies on Robolectric recording the resource a drawable was loaded from, because drawables
	 * cannot be compared by value.
	 */
	private static int switchOf(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
	}
}
