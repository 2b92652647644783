/*
 * Checks the own-event screen for user 1 and exam type 101, covering adding, editing, deleting and
 * input checks. The start method passes the same extras as the month screen: the date, the exam
 * type and ismodify, plus the event itself when editing. The test then types into the fields, taps
 * a button and waits for the activity to finish or for a toast. After that it looks up the
 * affected row directly in the backend's calendar_selfevents table.
 */
package com.calvatia.main.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatia.BackendRule;
import com.calvatia.activitys.model.HPPCalendarSelfEvent;
import com.calvatia.main.R;
import com.telrolin.application.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** User 1's own events: event 1 ("模拟考试") is in the data file. */
@RunWith(RobolectricTestRunner.class)
public class CalendarDetailActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** Opened as CalendarActivity opens it: a new event today, or event 1 to change. */
	private CalendarDetailActivity start(boolean modify) throws Exception {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
		// A new event defaults to the current date.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarDetailActivity.class)
				.putExtra("examtype", "101").putExtra("date", new Date()).putExtra("ismodify", modify);
		if (modify) {
			HPPCalendarSelfEvent event = new HPPCalendarSelfEvent();
			event.setId("1");
			event.setName("模拟考试");
			event.setContent("第一次全市模拟考试");
			event.setTiming("2027-03-20 00:00:00");
			// When editing, the date extra is replaced by the event's own timing, so the screen
			// opens on 2027-03-20.
			intent.putExtra("event", event).putExtra("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(event.getTiming()));
		}
		return Robolectric.buildActivity(CalendarDetailActivity.class, intent).setup().get();
	}

	private static void type(CalendarDetailActivity activity, String title, String content) {
		((TextView) activity.findViewById(R.id.title)).setText(title);
		((TextView) activity.findViewById(R.id.content)).setText(content);
	}

	/**
	 * Returns an empty string when no toast has been shown yet, so it can be polled inside await
	 * without throwing.
	 */
	private static String toast() {
		return ShadowToast.getLatestToast() == null ? ""
				: ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
	}

	/**
	 * Scans the backend rows by id and returns null when none matches, which is how the deletion
	 * is checked.
	 */
	private JSONObject event(String id) {
		JSONArray own = server.backend.table("calendar_selfevents");
		for (int i = 0; i < own.size(); i++) {
			if (own.getJSONObject(i).getString("id").equals(id)) {
				return own.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * Depth-first search that returns the first TextView whose text matches exactly, or null.
	 */
	private static TextView find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Adds an event on a day picked in the calendar dialog; the server gets that day. */
	@Test
	public void addsAnEventOnAPickedDay() throws Exception {
		CalendarDetailActivity activity = start(false);
		assertEquals("自定义事件", ((TextView) activity.findViewById(R.id.top_text)).getText().toString());
		activity.findViewById(R.id.more_year).performClick();
		// The calendar dialog fragment is committed through the main looper, so it must be idled
		// before the fragment can be found by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		View dialog = activity.getSupportFragmentManager().findFragmentByTag("CALDROID_DIALOG_FRAGMENT").getView();
		find(dialog, "15").performClick();
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		// For a current month of "2027-03", the field is expected to read "2027年03月15日".
		assertEquals(month.replace("-", "年") + "月15日", ((TextView) activity.findViewById(R.id.more_year)).getText().toString());

		type(activity, "体检", "空腹");
		activity.findViewById(R.id.submit).performClick();
		BackendRule.await(activity::isFinishing);
		assertEquals("添加成功", toast());
		// The backend is expected to give the newly added row the id "3".
		JSONObject added = event("3");
		assertEquals("体检", added.getString("name"));
		// Picking a day in the dialog stores midnight of that day, whatever the current time.
		assertEquals(month + "-15 00:00:00", added.getString("timing"));
	}

	/** Shows the event and saves a changed content. */
	@Test
	public void editsAnEvent() throws Exception {
		CalendarDetailActivity activity = start(true);
		assertEquals("事件详情", ((TextView) activity.findViewById(R.id.top_text)).getText().toString());
		assertEquals("模拟考试", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertEquals("2027年03月20日", ((TextView) activity.findViewById(R.id.more_year)).getText().toString());
		type(activity, "模拟考试", "改到周六");
		activity.findViewById(R.id.update).performClick();
		BackendRule.await(() -> toast().equals("修改成功"));
		assertEquals("改到周六", event("1").getString("content"));
	}

	@Test
	public void deletesAnEvent() throws Exception {
		CalendarDetailActivity activity = start(true);
		activity.findViewById(R.id.delete).performClick();
		BackendRule.await(activity::isFinishing);
		assertEquals("删除成功", toast());
		assertNull(event("1"));
	}

	@Test
	public void anEmptyNameIsRefused() throws Exception {
		CalendarDetailActivity activity = start(false);
		// A name that is only a space counts as empty, so the name is trimmed before it is
		// checked.
		type(activity, " ", "空腹");
		activity.findViewById(R.id.submit).performClick();
		assertEquals("事件名称不能为空", toast());
		// A refused submit keeps the screen open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void anEmptyContentIsRefused() throws Exception {
		CalendarDetailActivity activity = start(false);
		type(activity, "体检", " ");
		activity.findViewById(R.id.submit).performClick();
		assertEquals("事件内容不能为空", toast());
		assertFalse(activity.isFinishing());
	}
}
