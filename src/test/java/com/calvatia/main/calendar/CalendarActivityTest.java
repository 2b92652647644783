/*
 * Drives the exam calendar screen for exam type 104 and user 7 against the in-process backend that
 * the rule supplies. Each test first seeds its rows with seed, using timings built by day relative
 * to the current month, and then builds the activity with start. It then waits for the screen's
 * lists to fill, and reads rows back by rendering adapter views. The month grid is read by walking
 * the calendar view's TextViews, and a day counts as marked when its text colour is opaque white.
 * Started activities and toasts are read through Robolectric shadows after a click.
 */
package com.calvatia.main.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvatia.BackendRule;
import com.calvatia.activitys.model.HPPCalendarEvent;
import com.calvatia.activitys.model.HPPCalendarSelfEvent;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.main.R;
import com.telrolin.application.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Exam type 104 and user 7 have no rows in the data files: each test seeds its own, dated from today. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
	/**
	 * A fresh backend for each test, so the rows seeded by one test never reach another.
	 */
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * One pattern serves both the seeded timings and the timer deadlines, so the backend receives
	 * the same text form for every date.
	 */
	private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * The user id has to be in the preferences before the activity is built, because the screen
	 * reads it during setup; "0" is the logged-out case. The plugin's exam type 104 is what the
	 * seeded rows carry.
	 */
	private CalendarActivity start(String userId) {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", userId);
		HomePagePlugin plugin = new HomePagePlugin();
		plugin.setName("研考日历");
		plugin.setExamtype("104");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class).putExtra("plugin", plugin);
		return Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
	}

	/**
	 * The arguments alternate key and value, so an odd count throws on the last index. Every value
	 * is stored as a string.
	 */
	private void seed(String table, String... keysAndValues) {
		// The ordered form keeps the keys in the order they were given.
		JSONObject row = new JSONObject(true);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			row.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		server.backend.table(table).add(row);
	}

	/** 09:00 on the given day of this month (plus months). */
	private static String day(int months, int day) {
		// Setting the 1st before adding months keeps the shift independent of today's day, for
		// example a 31st moved into a 30-day month; only the hour is fixed, so the minutes and
		// seconds are those of the current time.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, months);
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.HOUR_OF_DAY, 9);
		return SDF.format(cal.getTime());
	}

	private static ListView list(CalendarActivity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/**
	 * Renders a fresh row view from the adapter rather than reading the laid-out children, so the
	 * row need not be on screen.
	 */
	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** The month grid's views in order (day cells, the header's buttons). */
	private static List<TextView> cells(CalendarActivity activity) {
		List<TextView> cells = new ArrayList<TextView>();
		collect(activity.findViewById(R.id.calendar), cells);
		return cells;
	}

	/**
	 * Walks depth-first, so the list keeps the grid's drawing order; a TextView subclass such as a
	 * Button counts as a cell and is not searched further.
	 */
	private static void collect(View view, List<TextView> cells) {
		if (view instanceof TextView) {
			cells.add((TextView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), cells);
			}
		}
	}

	/**
	 * Returns the first view whose text matches exactly, so a header button like ">" is found the
	 * same way as a day number.
	 */
	private static TextView cell(CalendarActivity activity, String text) {
		for (TextView cell : cells(activity)) {
			if (cell.getText().toString().equals(text)) {
				return cell;
			}
		}
		// Failing here names the missing text, instead of leaving a null to fail later in the
		// test.
		throw new AssertionError("no cell " + text);
	}

	/** The days drawn as having an own event (white on blue). */
	private static String marked(CalendarActivity activity) {
		List<String> days = new ArrayList<String>();
		for (TextView cell : cells(activity)) {
			// Compares the whole ARGB value, so only opaque white counts; the result reads like
			// "[20]", or "[]" when no day is marked.
			if (cell.getCurrentTextColor() == 0xFFFFFFFF) {
				days.add(cell.getText().toString());
			}
		}
		return days.toString();
	}

	private static String toast() {
		// Assumes the latest toast's view is a group whose first child is the message TextView,
		// and throws if no toast was shown.
		return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
	}

	/**
	 * The month: the schedule line, the countdowns still to come, the month's exam events and own
	 * events, own-event days marked; a marked day opens its event, an exam event its detail.
	 */
	@Test
	public void showsTheMonthAndOpensADaysEvent() {
		seed("calendar_schedules", "id", "9", "examtype", "104", "name", "研考报名", "content", "网上报名", "timing", day(0, 3));
		seed("calendar_events", "id", "9", "examtype", "104", "title", "研考报名开始", "description", "登录研招网", "timing", day(0, 10));
		seed("calendar_selfevents", "id", "9", "userId", "7", "examtype", "104", "name", "复习英语", "content", "背单词", "timing", day(0, 20));
		// Timer 9 ends 252 hours, which is 10.5 days, from now, and the test expects its count to
		// read "11". Timer 10 ended 48 hours ago and is expected to be left out of the list.
		long hours = 60 * 60 * 1000L;
		seed("calendar_timers", "id", "9", "examtype", "104", "name", "研考倒计时", "description", "距离研考", "timing", SDF.format(new Date(System.currentTimeMillis() + 252 * hours)));
		seed("calendar_timers", "id", "10", "examtype", "104", "name", "旧倒计时", "description", "已过", "timing", SDF.format(new Date(System.currentTimeMillis() - 48 * hours)));
		// Both timers are switched on for user 7, so the single row that is shown proves the past
		// one is filtered out, not merely unselected.
		seed("calendar_mytimers", "userId", "7", "timerId", "9");
		seed("calendar_mytimers", "userId", "7", "timerId", "10");
		CalendarActivity activity = start("7");
		ListView timers = list(activity, R.id.list1), events = list(activity, R.id.list2), own = list(activity, R.id.list3);
		TextView plan = (TextView) activity.findViewById(R.id.examPlan);
		// The lists and the plan line fill only after the backend answers, so the test waits for
		// all four before asserting.
		BackendRule.await(() -> timers.getCount() == 1 && events.getCount() == 1 && own.getCount() == 1 && plan.length() > 0);

		assertEquals("研考报名--网上报名", plan.getText().toString());
		assertEquals("研考倒计时", text(timers, 0, R.id.name));
		assertEquals("11", text(timers, 0, R.id.count));
		assertEquals("研考报名开始", text(events, 0, R.id.name));
		assertEquals("复习英语", text(own, 0, R.id.name));
		// Only day 20 carries an own event; days 3 and 10 have only a schedule and an exam event,
		// and must stay unmarked.
		assertEquals("[20]", marked(activity));

		// A tap on a marked day opens the edit screen with ismodify set and the event attached.
		cell(activity, "20").performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(CalendarDetailActivity.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getBooleanExtra("ismodify", false));
		assertEquals("复习英语", ((HPPCalendarSelfEvent) edit.getSerializableExtra("event")).getName());
		// The view argument is null because only the position decides which exam event is opened.
		events.performItemClick(null, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(CalendarEventDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("研考报名开始", ((HPPCalendarEvent) detail.getSerializableExtra("event")).getTitle());
	}

	/**
	 * The next month button loads that month's own and exam events and marks the own days; its
	 * lack of a schedule clears the plan line.
	 */
	@Test
	public void changingTheMonthReloads() {
		seed("calendar_schedules", "id", "9", "examtype", "104", "name", "研考报名", "content", "网上报名", "timing", day(0, 3));
		seed("calendar_events", "id", "9", "examtype", "104", "title", "研考现场确认", "description", "带身份证", "timing", day(1, 5));
		seed("calendar_selfevents", "id", "9", "userId", "7", "examtype", "104", "name", "复习英语", "content", "背单词", "timing", day(0, 20));
		seed("calendar_selfevents", "id", "10", "userId", "7", "examtype", "104", "name", "现场确认", "content", "带身份证", "timing", day(1, 5));
		CalendarActivity activity = start("7");
		ListView own = list(activity, R.id.list3), events = list(activity, R.id.list2);
		TextView plan = (TextView) activity.findViewById(R.id.examPlan);
		// Waits for the current month's own event by its name, so the later wait cannot be
		// satisfied by rows still left from this month.
		BackendRule.await(() -> own.getCount() == 1 && text(own, 0, R.id.name).equals("复习英语") && plan.length() > 0);

		// The ">" header button moves to the next month, where day(1, 5) placed both the own event
		// and the exam event.
		cell(activity, ">").performClick();
		BackendRule.await(() -> own.getCount() == 1 && text(own, 0, R.id.name).equals("现场确认"));
		// The schedule is dated in the current month, so the next month's plan line is expected to
		// be empty.
		BackendRule.await(() -> events.getCount() == 1 && plan.length() == 0);
		assertEquals("研考现场确认", text(events, 0, R.id.name));
		assertEquals("[5]", marked(activity));
	}

	/** A month without own events empties the list and the marks. */
	@Test
	public void aMonthWithNoEventsShowsNone() {
		seed("calendar_selfevents", "id", "9", "userId", "7", "examtype", "104", "name", "复习英语", "content", "背单词", "timing", day(0, 20));
		CalendarActivity activity = start("7");
		ListView own = list(activity, R.id.list3);
		BackendRule.await(() -> own.getCount() == 1);

		cell(activity, ">").performClick();
		// With no own events, the list's adapter is removed rather than replaced by an empty one.
		BackendRule.await(() -> own.getAdapter() == null);
		assertEquals("[]", marked(activity));
	}

	/** Logged in, the buttons open the own-event screen (today, new) and the countdown screen. */
	@Test
	public void buttonsOpenTheOwnEventAndTimerScreens() {
		CalendarActivity activity = start("7");
		activity.findViewById(R.id.addevent).performClick();
		Intent add = shadowOf(activity).getNextStartedActivity();
		assertEquals(CalendarDetailActivity.class.getName(), add.getComponent().getClassName());
		// The default true makes the assertion fail if the extra is missing, so the test proves
		// the new-event path sets it to false.
		assertEquals(false, add.getBooleanExtra("ismodify", true));
		assertEquals("104", add.getStringExtra("examtype"));
		activity.findViewById(R.id.addtimer).performClick();
		Intent timer = shadowOf(activity).getNextStartedActivity();
		assertEquals(CalendarTimerActivity.class.getName(), timer.getComponent().getClassName());
		assertEquals("104", ((HomePagePlugin) timer.getSerializableExtra("plugin")).getExamtype());
	}

	/** Logged out ("0"): grey buttons, the login hint, and a tap only says what it needs. */
	@Test
	public void loggedOutGreysTheButtons() {
		CalendarActivity activity = start("0");
		Button addtimer = (Button) activity.findViewById(R.id.addtimer);
		// Opaque grey text on the button marks it as unavailable.
		assertEquals(0xFFC2C2C2, addtimer.getCurrentTextColor());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login_log).getVisibility());
		addtimer.performClick();
		assertEquals("开通会员后，可以使用该功能", toast());
		// The tap only shows the toast and starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
