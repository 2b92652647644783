/*
 * Shows a Caldroid month calendar for one exam plugin, with three lists below it: exam countdown
 * timers, exam events and the user's own events, plus a single line of exam schedule text.
 * onCreate reads the plugin from the intent, finds and fills the views (inserting the calendar
 * fragment) and then wires the listeners. onResume and every Caldroid month change call loadData,
 * which fires up to four asynchronous requests; each callback parses the JSON with fastjson and
 * fills its own list, text or calendar highlights. The requests share the month field, as does the
 * event filter. A user_id of "0" marks a logged-out user: the personal requests are skipped, and
 * the add buttons and date taps only show a toast.
 */
package com.calvatia.main.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolin.util.core.ScreenUtil;
import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.model.HPPCalendarEvent;
import com.calvatia.activitys.model.HPPCalendarSchedule;
import com.calvatia.activitys.model.HPPCalendarSelfEvent;
import com.calvatia.activitys.model.HPPCalendarTimer;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.listview.tools.ListViewTools;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.feedback.FeedBackActivity;
import com.calvatia.main.view.ScrollDisabledListView;
import com.calvatia.part1.view.CustomImageButton;
import com.calvatia.utils.DialogUtil;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

public class CalendarActivity extends CommonActivity {
	private LinearLayout calendarLayout;
	private CustomImageButton addtimer;
	private CustomImageButton addevent;
	private ScrollDisabledListView list1;
	private ScrollDisabledListView list2;
	private ScrollDisabledListView list3;
	private TextView examPlan;
	private TextView loginLog;
	/**
	 * Read from the "plugin" intent extra in onCreate and used by nearly every method for its name
	 * and exam type, so the activity depends on that extra being present.
	 */
	private HomePagePlugin plugin;
	/**
	 * Countdown timers from the last getExamTimer response, after past ones are removed.
	 */
	private List<HPPCalendarTimer> timers;
	/**
	 * Exam events from the last getExamEvent response, after filterEvents keeps only the shown
	 * month. list2 row clicks index into this list, so it must stay the same list the adapter was
	 * built from.
	 */
	private List<HPPCalendarEvent> events;
	/**
	 * User events from the last getSelfEvent response. Both list3 row positions and compareDate
	 * indexes in dates are used as indexes into this list.
	 */
	private List<HPPCalendarSelfEvent> selfEvents;
	private CaldroidFragment caldroidFragment;
	/**
	 * Shown month as "yyyyMM", built by setMonth. It stays empty until Caldroid reports a month
	 * change. Until then it is sent as-is to the requests, and filterEvents treats it as the
	 * current month.
	 */
	private String month = "";
	/**
	 * Matches the timing strings of all three server models. It is used by fillCalendar,
	 * filterTimers, list1 rows and list3 clicks.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Parsed timings of selfEvents, in the same order. An index compareDate finds here therefore
	 * picks the matching event in selfEvents.
	 */
	private List<Date> dates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		plugin = (HomePagePlugin) getIntent().getSerializableExtra("plugin");
		findView();
		fillView();
		addListener();
	}

	@Override
	public void onResume() {
		// Runs on every resume, so returning from the detail, timer or feedback screens refetches
		// all lists for the current month.
		loadData();

		super.onResume();
	}

	private void findView() {
		findTitle();
		examPlan = (TextView) findViewById(R.id.examPlan);
		loginLog = (TextView) findViewById(R.id.login_log);
		calendarLayout = (LinearLayout) findViewById(R.id.calendar);
		addtimer = (CustomImageButton) findViewById(R.id.addtimer);
		addevent = (CustomImageButton) findViewById(R.id.addevent);
		list1 = (ScrollDisabledListView) findViewById(R.id.list1);
		list2 = (ScrollDisabledListView) findViewById(R.id.list2);
		list3 = (ScrollDisabledListView) findViewById(R.id.list3);
	}

	private void fillView() {
		top_text.setText(plugin.getName());
		top_set.setVisibility(View.VISIBLE);
		addevent.setText("添加事件");
		addtimer.setText("添加考试倒计时");
		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
		// A user_id of "0" (logged out) greys both buttons and keeps the login hint visible.
		if (userId.equals("0")) {
			addtimer.setBackgroundResource(R.drawable.button_grey_color);
			addevent.setBackgroundResource(R.drawable.button_grey_color);
			addtimer.setTextColor(0xFFC2C2C2);
		} else {
			addtimer.setBackgroundResource(R.drawable.button_blue);
			addtimer.setTextColor(0xFFFFFFFF);
			loginLog.setVisibility(View.GONE);
		}

		caldroidFragment = new CaldroidFragment();

		// Setup arguments
		Bundle args = new Bundle();
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH counts from zero, so one is added to give Caldroid a month in 1..12.
		args.putInt("month", cal.get(Calendar.MONTH) + 1);
		args.putInt("year", cal.get(Calendar.YEAR));
		args.putBoolean("enableSwipe", true);
		args.putBoolean("sixWeeksInCalendar", true);
		WindowManager windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);  
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth();
		// Screen width is split into seven day columns, and six square rows are reserved because
		// sixWeeksInCalendar is set. 100dp is added on top. For a 1080px width this gives 1080 / 7
		// = 154 (integer division), then 154 * 6 = 924px plus dip2px(100).
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width / 7 * 6 + ScreenUtil.dip2px(100));
		calendarLayout.setLayoutParams(lp);
		caldroidFragment.setArguments(args);
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		// The fragment must exist before addListener runs, because addListener attaches the
		// CaldroidListener to it.
		t.replace(R.id.calendar, caldroidFragment);
		t.commit();

	}

	/**
	 * Pads the month to two digits so month matches the "yyyyMM" pattern that filterEvents
	 * compares against. Month 3 gives the year followed by "03", and month 11 gives the year
	 * followed by "11".
	 */
	private void setMonth(int year, int yue) {
		if (yue < 10)
			month = String.valueOf(year) + "0" + yue;
		else
			month = String.valueOf(year) + yue;
	}

	private void addListener() {
		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CalendarActivity.this.finish();

			}
		});

		top_set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked again on each tap rather than taken from fillView, so the preference's
				// current value decides whether the login dialog or the feedback screen appears.
				String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
				if (userId.trim().equals("0")) {
					DialogUtil.showLoginDialog(CalendarActivity.this, "登录之后才能添加关注，是否前往登录");
				} else {
					Intent intent = new Intent(CalendarActivity.this, FeedBackActivity.class);
					intent.putExtra("plugin", plugin);
					startActivity(intent);
				}
			}
		});

		addevent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
				if (userId.trim().equals("0")) {
					CustomToast.showToast(CalendarActivity.this, "开通会员后，可以使用该功能");
				} else {
					Intent intent = new Intent(CalendarActivity.this, CalendarDetailActivity.class);
					intent.putExtra("examtype", plugin.getExamtype());
					intent.putExtra("date", new Date());
					intent.putExtra("ismodify", false);
					startActivity(intent);
				}
			}
		});

		addtimer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
				if (userId.trim().equals("0")) {
					CustomToast.showToast(CalendarActivity.this, "开通会员后，可以使用该功能");
				} else {
					Intent intent = new Intent(CalendarActivity.this, CalendarTimerActivity.class);
					intent.putExtra("plugin", plugin);
					startActivity(intent);
				}
			}
		});

		caldroidFragment.setCaldroidListener(new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {

				String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
				if (userId.trim().equals("0")) {
					CustomToast.showToast(CalendarActivity.this, "开通会员后，可以使用该功能");
				} else {
					Intent intent = new Intent(CalendarActivity.this, CalendarDetailActivity.class);
					intent.putExtra("examtype", plugin.getExamtype());
					intent.putExtra("date", date);
					// A match means the tapped day already holds one of the user's events. That
					// event is opened in modify mode; otherwise a new event is started for the
					// tapped date.
					int index = compareDate(dates, date);
					if (index != -1) {
						intent.putExtra("event", (Serializable) selfEvents.get(index));
						intent.putExtra("ismodify", true);
					} else {
						intent.putExtra("ismodify", false);
					}
					startActivity(intent);
				}
			}

			@Override
			public void onChangeMonth(int month, int year) {
				super.onChangeMonth(month, year);
				// Caldroid passes (month, year) but setMonth takes (year, month), so the arguments
				// are swapped here on purpose. loadData then refetches everything for the new
				// month.
				setMonth(year, month);
				loadData();
			}

		});

		list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CalendarActivity.this, CalendarEventDetailActivity.class);
				// Positions line up with events because fillList2 was given the same list object
				// after filtering.
				intent.putExtra("event", (Serializable) events.get(position));
				intent.putExtra("plugin", plugin);
				startActivity(intent);
			}
		});

		list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "0");
					if (userId.trim().equals("0")) {
						CustomToast.showToast(CalendarActivity.this, "开通会员后，可以使用该功能");
					} else {
						Intent intent = new Intent(CalendarActivity.this, CalendarDetailActivity.class);
						intent.putExtra("examtype", plugin.getExamtype());
						intent.putExtra("event", (Serializable) selfEvents.get(position));
						// A timing that fails to parse lands in the catch below, and no screen is
						// opened.
						Date date = sdf.parse(selfEvents.get(position).getTiming());
						intent.putExtra("date", date);
						intent.putExtra("ismodify", true);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Compares by calendar day only: both dates are formatted as "yyyy-MM-dd", so the time of day
	 * is ignored. It returns the first matching index. If several events share a day, the earliest
	 * in the list wins. It returns -1 for a null or empty list, or when no day matches.
	 */
	private int compareDate(List<Date> dates, Date targetDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if (dates != null && dates.size() > 0) {
			int size = dates.size();
			for (int i = 0; i < size; i++) {
				Date d = dates.get(i);
				String ds1 = sdf.format(d);
				String ds2 = sdf.format(targetDate);
				if (ds1.equals(ds2)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Clears Caldroid's disabled and selected dates. It then marks each event day with a blue
	 * background and white text, and refreshes so the new maps are drawn.
	 */
	private void setCustomResourceForDates(List<Date> dates) {
		caldroidFragment.clearDisableDates();
		caldroidFragment.clearSelectedDates();

		// Showing date with another background
		HashMap<Date, Integer> backgroundForDateMap = new HashMap<Date, Integer>();
		HashMap<Date, Integer> textColorForDateMap = new HashMap<Date, Integer>();
		for (Date date : dates) {
			backgroundForDateMap.put(date, R.color.blue);
			textColorForDateMap.put(date, R.color.white);
		}

		// Refresh view
		if (caldroidFragment != null) {
			caldroidFragment.setBackgroundResourceForDates(backgroundForDateMap);
			caldroidFragment.setTextColorForDates(textColorForDateMap);
			caldroidFragment.refreshView();
		}
	}

	private void fillCalendar(List<HPPCalendarSelfEvent> selfEvents) {
		// Replaced on every response, so highlights and compareDate always reflect only the latest
		// month's events.
		dates = new ArrayList<Date>();
		if (selfEvents != null && selfEvents.size() > 0) {
			try {
				for (HPPCalendarSelfEvent selfEvent : selfEvents) {
					// If one timing fails to parse, the loop stops there. No highlighting is
					// applied, but list3 is still filled below.
					dates.add(sdf.parse(selfEvent.getTiming()));
					LogUtil.getLogger().d(sdf.parse(selfEvent.getTiming()).toLocaleString());
				}
				setCustomResourceForDates(dates);
			} catch (Exception e) {
				e.printStackTrace();
			}
			fillList3(selfEvents);
		} else {
			// With no events, the previous month's highlight maps are emptied directly. Otherwise
			// days from an earlier response would stay blue.
			caldroidFragment.getBackgroundForDateTimeMap().clear();
			caldroidFragment.getTextColorForDateTimeMap().clear();
			caldroidFragment.refreshView();
			list3.setAdapter(null);
		}
	}

	private void fillList1(final List<HPPCalendarTimer> list) {
		list1.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				try {
					// A fresh row is inflated on every call, and convertView is not reused.
					convertView = LayoutInflater.from(CalendarActivity.this).inflate(R.layout.activity_calendar_item1, parent, false);
					TextView name = (TextView) convertView.findViewById(R.id.name);
					TextView count = (TextView) convertView.findViewById(R.id.count);
					TextView time = (TextView) convertView.findViewById(R.id.item_birth);
					// Whole days left until the timer, with Java integer division truncating
					// toward zero. The display adds one. A timer 36 hours away gives 1 and shows
					// 2; one 10 hours away gives 0 and shows 1.
					int days = (int) ((sdf.parse(list.get(position).getTiming()).getTime() - new Date().getTime()) / (1000 * 60 * 60 * 24));
					name.setText(list.get(position).getName());
					count.setText(String.valueOf(days + 1));
					time.setText(list.get(position).getDescription());
				} catch (Exception e) {
					e.printStackTrace();
				}

				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {

				return list.size();

			}
		});
		ListViewTools.setListViewHeightBasedOnChildren(list1);

	}

	private void fillList2(final List<HPPCalendarEvent> list) {
		list2.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				try {
					convertView = LayoutInflater.from(CalendarActivity.this).inflate(R.layout.activity_calendar_item2, parent, false);
					TextView name = (TextView) convertView.findViewById(R.id.name);
					TextView content = (TextView) convertView.findViewById(R.id.content);
					name.setText(list.get(position).getTitle());
					content.setText(list.get(position).getDescription());
				} catch (Exception e) {
					e.printStackTrace();
				}

				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {

				return null;
			}

			@Override
			public int getCount() {

				return list.size();

			}
		});
		ListViewTools.setListViewHeightBasedOnChildren(list2);

	}

	private void fillList3(final List<HPPCalendarSelfEvent> list) {
		list3.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				try {
					convertView = LayoutInflater.from(CalendarActivity.this).inflate(R.layout.activity_calendar_item3, parent, false);
					TextView name = (TextView) convertView.findViewById(R.id.name);
					TextView content = (TextView) convertView.findViewById(R.id.content);
					name.setText(list.get(position).getName());
					content.setText(list.get(position).getContent());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			// Unlike the other two adapters, this one returns the actual event for getItem.
			@Override
			public HPPCalendarSelfEvent getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
		});
		ListViewTools.setListViewHeightBasedOnChildren(list3);

	}

	private void loadData() {
		// Defaults to "0", so a missing preference counts as logged out. In that case only events
		// and the schedule are requested. The four responses can arrive in any order, and each
		// callback touches only its own views.
		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "0");
		if (!userId.trim().equals("0")) {
			getSelfEvent();
			getExamTimer();
		}
		getExamEvent();
		getExamSchedule();
	}

	private void getSelfEvent() {
		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "0");
		BaseNetInterface.getSelfDefineEvent(this, userId, plugin.getExamtype(), month, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				try {
					LogUtil.getLogger().d(response.toString());
					// Reassigning selfEvents before fillCalendar keeps list3 clicks and date taps
					// indexing the same data the calendar and list3 show.
					selfEvents = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), HPPCalendarSelfEvent.class);
					fillCalendar(selfEvents);
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.getLogger().d(responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}

	private void getExamSchedule() {
		BaseNetInterface.getExamSchedules(this, plugin.getExamtype(), month, 0, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				try {
					LogUtil.getLogger().d(response.toString());
					List<HPPCalendarSchedule> list = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), HPPCalendarSchedule.class);
					if (list != null && list.size() > 0) {
						// Only the first schedule is shown. An empty result clears the text.
						examPlan.setText(list.get(0).getName() + "--" + list.get(0).getContent());
					} else {
						examPlan.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.getLogger().d(responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}

	private void getExamTimer() {
		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
		BaseNetInterface.getExamTimes(this, userId, plugin.getExamtype(), new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				try {
					LogUtil.getLogger().d(response.toString());
					timers = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), HPPCalendarTimer.class);
					if (timers != null && timers.size() > 0) {
						// Past timers are removed before the list is built. If every timer is in
						// the past, the adapter still gets set, just with zero rows.
						filterTimers(timers);
						fillList1(timers);
					} else {
						list1.setAdapter(null);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.getLogger().d(responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}

	private void getExamEvent() {
		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "0");
		// An empty stored id is sent as "0", so a missing id and a logged-out user reach the
		// server the same way.
		if ("".equals(userId))
			userId = "0";
		BaseNetInterface.getExamEvents(this, userId, plugin.getExamtype(), month, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				try {
					LogUtil.getLogger().d(response.toString());
					events = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), HPPCalendarEvent.class);
					if (events != null && events.size() > 0) {
						filterEvents(events);
						fillList2(events);
					} else {
						list2.setAdapter(null);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.getLogger().d(responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}

	private void filterTimers(List<HPPCalendarTimer> list) {
		Iterator<HPPCalendarTimer> iterator = list.iterator();
		while (iterator.hasNext()) {
			HPPCalendarTimer timer = iterator.next();
			try {
				Date timerDate = sdf.parse(timer.getTiming());
				Date now = new Date();
				// Because of integer division, a timer is removed only once it is at least a full
				// day past. A timer 5 hours past gives 0 and stays; one 30 hours past gives -1 and
				// is removed. A timing that fails to parse stays in the list.
				int days = (int) ((timerDate.getTime() - now.getTime()) / (1000 * 60 * 60 * 24));
				if (days < 0)
					iterator.remove();

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	private void filterEvents(List<HPPCalendarEvent> list) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat yyyyMM = new SimpleDateFormat("yyyyMM");
		// An empty month falls back to today's "yyyyMM", the same shape setMonth builds, so both
		// paths compare like with like.
		String shown = month.equals("") ? yyyyMM.format(new Date()) : month;
		Iterator<HPPCalendarEvent> iterator = list.iterator();
		while (iterator.hasNext()) {
			HPPCalendarEvent event = iterator.next();
			try {
				Date date = sdf.parse(event.getTiming());
				// Keeps only events of the month shown (today's until Caldroid reports one).
				// Entries whose timing fails to parse are kept.
				if (!yyyyMM.format(date).equals(shown))
					iterator.remove();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

	}

}
