/*
 * Opens the exam-event detail screen with a plugin and an event passed as extras, then waits until
 * the backend has filled the pull-to-refresh list with three rows. It checks the title and the
 * third row, then taps that row and expects the web page activity to be started with the row's
 * URL.
 */
package com.calvatia.main.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.model.HPPCalendarEvent;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.main.R;
import com.calvatia.main.reg.WebViewDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarEventDetailActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** Shows the exam event with its reminders and links; a link opens the web page. */
	@Test
	public void showsTheEventWithItsRemindersAndLinks() {
		HomePagePlugin plugin = new HomePagePlugin();
		plugin.setName("高考日历");
		plugin.setExamtype("101");
		HPPCalendarEvent event = new HPPCalendarEvent();
		event.setId("2");
		event.setTitle("高考");
		event.setTiming("2027-06-07 09:00:00");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarEventDetailActivity.class)
				.putExtra("plugin", plugin).putExtra("event", event);
		CalendarEventDetailActivity activity = Robolectric.buildActivity(CalendarEventDetailActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
		// The list's count includes the pull-to-refresh header and footer views, so these are
		// subtracted to get the three data rows.
		BackendRule.await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);

		assertEquals("高考", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		// Adapter positions include the header views, so the third data row sits at the header
		// count plus 2.
		int link = list.getHeaderViewsCount() + 2;
		TextView row = (TextView) list.getAdapter().getView(link, null, list).findViewById(R.id.title);
		assertEquals("考场规则", row.getText().toString());
		// performItemClick takes the same header-inclusive position that was used to render the
		// row.
		list.performItemClick(null, link, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://www.example.com/guize", started.getStringExtra("url"));
	}
}
