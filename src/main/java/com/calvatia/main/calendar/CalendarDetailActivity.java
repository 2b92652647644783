/*
 * Android screen for adding, editing or deleting one user-defined calendar event. onCreate reads
 * the intent extras (exam type, date, modify flag and, in modify mode, the event), then binds the
 * views, fills them and attaches click listeners. In modify mode the update and delete controls
 * act on the passed event, while add mode shows a single submit button instead. The selected date
 * is shared state: the picker dialog replaces it, and add and update send it to the server. All
 * three network actions treat a result of "-1" by showing the server's content text and opening
 * LoginActivity.
 */
package com.calvatia.main.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.model.HPPCalendarSelfEvent;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.part1.view.CustomImageButton;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONObject;

public class CalendarDetailActivity extends CommonActivity {
	private EditText edtTitle;
	private EditText edtContent;
	private TextView tvDate;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Request format for the event date: eight digits with no separators, sent by addEvent and
	 * updateEvent.
	 */
	private SimpleDateFormat sdfTimming = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Display format for tvDate, with year, month and day followed by Chinese unit characters.
	 */
	private SimpleDateFormat sdfShow = new SimpleDateFormat("yyyy年MM月dd日");
	private Button btnUpdate;
	private Button btnDelete;
	/**
	 * Selected day: it starts from the "date" extra and is replaced whenever the picker dialog
	 * reports a choice.
	 */
	private Date date;
	private String examType;
	/**
	 * Chooses between edit mode and add mode; it defaults to false (add mode) when the extra is
	 * absent.
	 */
	private boolean isModify;
	/**
	 * Only assigned in modify mode, so it stays null in add mode; updateEvent and deleteEvent read
	 * its id.
	 */
	private HPPCalendarSelfEvent selfEvent;
	private CaldroidFragment dialogCaldroidFragment;
	private RelativeLayout modify;
	private RelativeLayout add;
	private CustomImageButton submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_detail);
		examType = getIntent().getStringExtra("examtype");
		date = (Date) getIntent().getSerializableExtra("date");
		isModify = getIntent().getBooleanExtra("ismodify", false);
		if (isModify) {
			// In add mode the event extra is not read at all.
			selfEvent = (HPPCalendarSelfEvent) getIntent().getSerializableExtra("event");
		}
		// findView must run first, because fillView and addListener dereference the view fields it
		// assigns.
		findView();
		fillView();
		addListener();
	}

	private void findView() {
		findTitle();
		btnUpdate = (Button) findViewById(R.id.update);
		btnDelete = (Button) findViewById(R.id.delete);
		tvDate = (TextView) findViewById(R.id.more_year);
		edtTitle = (EditText) findViewById(R.id.title);
		edtContent = (EditText) findViewById(R.id.content);
		modify = (RelativeLayout) findViewById(R.id.modify);
		add = (RelativeLayout) findViewById(R.id.add);
		submit = (CustomImageButton) findViewById(R.id.submit);
	}

	private void fillView() {
		// Edit mode hides only the add panel and leaves the modify panel as laid out, while add
		// mode hides the modify panel and explicitly shows the add panel.
		if (isModify) {
			top_text.setText("事件详情");
			add.setVisibility(View.GONE);
			edtTitle.setText(selfEvent.getName());
			edtContent.setText(selfEvent.getContent());
		} else {
			top_text.setText("自定义事件");
			modify.setVisibility(View.GONE);
			add.setVisibility(View.VISIBLE);
			submit.setText("添加事件");
		}
		// Without a "date" extra the field is null, so the date label keeps its layout text.
		if (date != null) {
			tvDate.setText(sdfShow.format(date));
		}
	}

	private void addListener() {
		top_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateEvent();
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteEvent();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addEvent();
			}
		});
		tvDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fillCalendarDialog();
			}
		});
	}

	private void fillTvDate() {
		tvDate.setText(sdfShow.format(date));
	}

	/**
	 * A new Caldroid dialog is built on each tap and opened on the month of the current selection.
	 */
	private void fillCalendarDialog() {
		dialogCaldroidFragment = new CaldroidFragment();
		final CaldroidListener listener = new CaldroidListener() {
			@Override
			public void onSelectDate(Date date, View view) {
				// The callback parameter shadows the field, so the activity's field is assigned
				// explicitly before the dialog closes and the label is refreshed.
				CalendarDetailActivity.this.date = date;
				dialogCaldroidFragment.dismiss();
				fillTvDate();
			}
		};
		// Setup listener
		dialogCaldroidFragment.setCaldroidListener(listener);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		Bundle args = new Bundle();
		args.putString("dialogTitle", "请选择日期");
		// Calendar months are zero-based but the value passed here is one-based, so January (0) is
		// passed as 1.
		args.putInt(CaldroidFragment.MONTH, calendar.get(Calendar.MONTH) + 1);
		args.putInt(CaldroidFragment.YEAR, calendar.get(Calendar.YEAR));
		dialogCaldroidFragment.setArguments(args);
		dialogCaldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
		// Runs after show so the highlight applies to the displayed dialog.
		setCustomResourceForDates();
	}

	private void setCustomResourceForDates() {
		// Marks the currently selected day with a blue background and white text; refreshView then
		// redraws the grid with these settings.
		dialogCaldroidFragment.setBackgroundResourceForDate(R.color.blue, date);
		dialogCaldroidFragment.setTextColorForDate(R.color.white, date);
		dialogCaldroidFragment.refreshView();
	}
	
	private void deleteEvent() {
		// The user id comes from preferences and falls back to an empty string when none is
		// stored.
		final String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
		BaseNetInterface.deleteSelfDefindEvent(this, userId, selfEvent.getId(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					String result = "";
					if (!response.isNull("result")) {
						result = response.getString("result");
					}

					String content = "";
					if (!response.isNull("content")) {
						content = response.getString("content");
					}
					// Handling depends on the result: "-1" shows the server text and opens login,
					// 0 shows a success toast and closes the screen, and any other number shows a
					// failure toast.
					if (result.equals("-1")) {
						CustomToast.showToast(CalendarDetailActivity.this, content);
						startActivity(new Intent(CalendarDetailActivity.this, LoginActivity.class));
					} else {
						// When "result" is missing or null, the string stays empty, so execution
						// reaches getInt, which throws; the catch then only prints the trace and
						// no toast appears.
						if (response.getInt("result") == 0) {
							CustomToast.showToast(CalendarDetailActivity.this, "删除成功");
							finish();
						} else {
							CustomToast.showToast(CalendarDetailActivity.this, "删除失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The base handler is called after the screen's own handling, even when parsing
				// failed.
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Network or HTTP errors show the same failure text as a nonzero result.
				CustomToast.showToast(CalendarDetailActivity.this, "删除失败");
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	/**
	 * Title and content are checked in that order after trimming, so only the first empty field is
	 * reported, but the untrimmed text is what gets sent.
	 */
	private void updateEvent() {
		if (edtTitle.getText().toString().trim().equals("")) {
			CustomToast.showToast(this, "事件名称不能为空");
		} else if (edtContent.getText().toString().trim().equals("")) {
			CustomToast.showToast(this, "事件内容不能为空");
		} else {
			final String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
			BaseNetInterface.modifySelfDefineEvent(this, userId, selfEvent.getId(), edtTitle.getText().toString(), edtContent.getText().toString(), sdfTimming.format(date), examType, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						String result = "";
						if (!response.isNull("result")) {
							result = response.getString("result");
						}
						String content = "";
						if (!response.isNull("content")) {
							content = response.getString("content");
						}
						if (result.equals("-1")) {
							CustomToast.showToast(CalendarDetailActivity.this, content);
							startActivity(new Intent(CalendarDetailActivity.this, LoginActivity.class));
						} else {
							// Any result other than "-1" shows the server's content text, and the
							// screen stays open after an update.
							CustomToast.showToast(CalendarDetailActivity.this, content);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, headers, response);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					CustomToast.showToast(CalendarDetailActivity.this, "修改失败");
					super.onFailure(statusCode, headers, responseString, throwable);
				}
			});
		}
	}

	/**
	 * Uses the same validation as updateEvent; no event id is sent, and the server response
	 * decides success.
	 */
	private void addEvent() {
		if (edtTitle.getText().toString().trim().equals("")) {
			CustomToast.showToast(this, "事件名称不能为空");
		} else if (edtContent.getText().toString().trim().equals("")) {
			CustomToast.showToast(this, "事件内容不能为空");
		} else {
			final String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
			BaseNetInterface.addSelfDefineEvent(this, userId, edtTitle.getText().toString(), edtContent.getText().toString(), sdfTimming.format(date), examType, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						String result = "";
						if (!response.isNull("result")) {
							result = response.getString("result");
						}
						String content = "";
						if (!response.isNull("content")) {
							content = response.getString("content");
						}
						if (result.equals("-1")) {
							CustomToast.showToast(CalendarDetailActivity.this, content);
							startActivity(new Intent(CalendarDetailActivity.this, LoginActivity.class));
						} else {
							// A result of 0 means the event was added and the screen closes; any
							// other number keeps the screen open with a failure toast.
							if (response.getInt("result") == 0) {
								CustomToast.showToast(CalendarDetailActivity.this, "添加成功");
								finish();
							} else {
								CustomToast.showToast(CalendarDetailActivity.this, "添加失败");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, headers, response);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					CustomToast.showToast(CalendarDetailActivity.this, "添加失败");
					super.onFailure(statusCode, headers, responseString, throwable);
				}
			});
		}
	}
}
