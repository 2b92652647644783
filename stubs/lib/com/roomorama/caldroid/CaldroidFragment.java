/*
 * Stand-in for Caldroid's CaldroidFragment (roomorama, not usable with support-v4 r7): a month
 * grid built in code, embedded with a fragment transaction or shown as a dialog with show().
 * Arguments: MONTH (1-based) and YEAR to start on, "enableSwipe" (a sideways fling changes the
 * month), "sixWeeksInCalendar" (always six rows) and "dialogTitle". The header's prev/next
 * buttons change the month; the listener hears onChangeMonth for the first month shown and for
 * each change, and onSelectDate for a tapped day. Days may carry a background resource and a
 * text colour resource, drawn on the next refreshView().
 */
package com.roomorama.caldroid;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CaldroidFragment extends DialogFragment {
	public static final String MONTH = "month";
	public static final String YEAR = "year";

	private static final int COLOR_DAY = 0xFF333333;
	private static final int COLOR_OTHER_MONTH = 0xFFAAAAAA;

	private final HashMap<Date, Integer> backgroundForDateTimeMap = new HashMap<Date, Integer>();
	private final HashMap<Date, Integer> textColorForDateTimeMap = new HashMap<Date, Integer>();
	private CaldroidListener caldroidListener;
	private int month;
	private int year;
	private boolean enableSwipe;
	private boolean sixWeeksInCalendar;
	private TextView monthTitle;
	private LinearLayout grid;
	private int pendingShift;

	public void setCaldroidListener(CaldroidListener listener) {
		caldroidListener = listener;
	}

	/**
	 * Caldroid clears the dates given to setDisableDates here, so they are drawn as enabled again;
	 * this stub keeps no such dates, so the call has no effect.
	 */
	public void clearDisableDates() {
		// No day is ever disabled here.
	}

	/**
	 * Caldroid clears the dates given to setSelectedDates here; this stub takes no selected dates,
	 * so there is nothing to clear.
	 */
	public void clearSelectedDates() {
		// No day is ever selected here; tapped days go to the listener.
	}

	public void setBackgroundResourceForDates(HashMap<Date, Integer> map) {
		for (Map.Entry<Date, Integer> entry : map.entrySet()) {
			backgroundForDateTimeMap.put(dayOf(entry.getKey()), entry.getValue());
		}
	}

	public void setTextColorForDates(HashMap<Date, Integer> map) {
		for (Map.Entry<Date, Integer> entry : map.entrySet()) {
			textColorForDateTimeMap.put(dayOf(entry.getKey()), entry.getValue());
		}
	}

	public void setBackgroundResourceForDate(int backgroundRes, Date date) {
		backgroundForDateTimeMap.put(dayOf(date), backgroundRes);
	}

	public void setTextColorForDate(int textColorRes, Date date) {
		textColorForDateTimeMap.put(dayOf(date), textColorRes);
	}

	/**
	 * Keys here are Date values at local midnight, while Caldroid's map is keyed by date4j
	 * DateTime, so code that reads the keys gets a different type.
	 */
	public HashMap<Date, Integer> getBackgroundForDateTimeMap() {
		return backgroundForDateTimeMap;
	}

	public HashMap<Date, Integer> getTextColorForDateTimeMap() {
		return textColorForDateTimeMap;
	}

	/** Redraws the grid; before the view exists the marks wait for it. */
	public void refreshView() {
		if (grid != null) {
			fillGrid();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		Calendar today = Calendar.getInstance();
		month = args.getInt(MONTH, today.get(Calendar.MONTH) + 1);
		year = args.getInt(YEAR, today.get(Calendar.YEAR));
		enableSwipe = args.getBoolean("enableSwipe", true);
		sixWeeksInCalendar = args.getBoolean("sixWeeksInCalendar", true);
		String dialogTitle = args.getString("dialogTitle");
		if (getDialog() != null && dialogTitle != null) {
			getDialog().setTitle(dialogTitle);
		}

		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		// 嵌入时填满给它的区域
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout header = new LinearLayout(getActivity());
		header.setGravity(Gravity.CENTER_VERTICAL);
		Button prev = new Button(getActivity());
		prev.setText("<");
		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shiftMonth(-1);
			}
		});
		Button next = new Button(getActivity());
		next.setText(">");
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shiftMonth(1);
			}
		});
		monthTitle = new TextView(getActivity());
		monthTitle.setGravity(Gravity.CENTER);
		monthTitle.setTextSize(18);
		monthTitle.setTypeface(Typeface.DEFAULT_BOLD);
		monthTitle.setTextColor(COLOR_DAY);
		header.addView(prev, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		header.addView(monthTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		header.addView(next, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(header);

		// 星期行，从周日开始
		LinearLayout weekdays = new LinearLayout(getActivity());
		String[] names = new DateFormatSymbols().getShortWeekdays();
		for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
			TextView name = new TextView(getActivity());
			name.setText(names[d]);
			name.setGravity(Gravity.CENTER);
			name.setTextColor(COLOR_OTHER_MONTH);
			weekdays.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(weekdays);

		final GestureDetector swipe = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				pendingShift = velocityX < 0 ? 1 : -1;
				return true;
			}
		});
		grid = new LinearLayout(getActivity()) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				// A fling changes the month at once, with no sliding page; Caldroid moves between
				// months by paging its own infinite ViewPager instead.
				if (enableSwipe && swipe.onTouchEvent(ev)) {
					// A fling is no tap: the day under the finger is cancelled, then the month moves.
					ev.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(ev);
					shiftMonth(pendingShift);
					return true;
				}
				return super.dispatchTouchEvent(ev);
			}
		};
		grid.setOrientation(LinearLayout.VERTICAL);
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		fillGrid();
		if (caldroidListener != null) {
			caldroidListener.onChangeMonth(month, year);
		}
		return root;
	}

	private void shiftMonth(int delta) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1 + delta, 1);
		month = cal.get(Calendar.MONTH) + 1;
		year = cal.get(Calendar.YEAR);
		fillGrid();
		if (caldroidListener != null) {
			caldroidListener.onChangeMonth(month, year);
		}
	}

	private void fillGrid() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		monthTitle.setText(new SimpleDateFormat("MMMM yyyy").format(cal.getTime()));
		int lead = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int weeks = sixWeeksInCalendar ? 6 : (lead + cal.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
		cal.add(Calendar.DAY_OF_MONTH, -lead);

		grid.removeAllViews();
		int minHeight = (int) (40 * getResources().getDisplayMetrics().density);
		for (int w = 0; w < weeks; w++) {
			LinearLayout row = new LinearLayout(getActivity());
			for (int d = 0; d < 7; d++) {
				final Date date = cal.getTime();
				TextView cell = new TextView(getActivity());
				cell.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
				cell.setGravity(Gravity.CENTER);
				cell.setMinHeight(minHeight);
				Integer background = backgroundForDateTimeMap.get(date);
				if (background != null) {
					cell.setBackgroundResource(background);
				}
				Integer textColor = textColorForDateTimeMap.get(date);
				if (textColor != null) {
					cell.setTextColor(getResources().getColor(textColor));
				} else {
					// No cell is marked as today here, unlike Caldroid, whose grid adapter gives
					// today's cell its own background.
					cell.setTextColor(cal.get(Calendar.MONTH) == month - 1 ? COLOR_DAY : COLOR_OTHER_MONTH);
				}
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (caldroidListener != null) {
							caldroidListener.onSelectDate(date, v);
						}
					}
				});
				row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
			grid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	/** Midnight of the date's day, the key of the marks. */
	private static Date dayOf(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
}
