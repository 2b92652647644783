/*
 * Lists the system exam countdowns for the plugin's exam type and lets the logged-in user turn
 * each one on or off. Each pull requests curPage, and only a non-empty response appends rows and
 * advances it. Tapping a row's icon sends enable or disable for that timer. A server result of 0
 * updates the timer's enabled flag and redraws the row, -1 opens login, and anything else shows
 * the failure toast.
 */
package com.calvatia.main.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.model.HPPCalendarTimer;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考试倒计时设置：列出系统的考试倒计时，点击开关开启或关闭（上拉加载下一页）。
 * 开启的倒计时由CalendarActivity返回时重新加载。
 */
public class CalendarTimerActivity extends CommonActivity {
	private PullToRefreshListView listView;
	private HomePagePlugin plugin;
	/**
	 * Timers are kept in server order. Each one's enabled field is the string "1" or "0" and is
	 * changed locally after a successful switch, without a reload.
	 */
	private List<HPPCalendarTimer> timers = new ArrayList<HPPCalendarTimer>();
	private TimerAdapter adapter = new TimerAdapter();
	// 下一次请求的页码，从0开始
	private int curPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_timer);
		plugin = (HomePagePlugin) getIntent().getSerializableExtra("plugin");
		findTitle();
		top_text.setText("考试倒计时");
		listView = (PullToRefreshListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		addListener();
		getTimers(curPage);
	}

	private void addListener() {
		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getTimers(curPage);
			}
		});
	}

	private String loginUserId() {
		// Read each time a request is built, so a user_id stored after this screen opened is used
		// by later requests.
		return getCoreApplication().getPreferenceConfig().getString("user_id", "");
	}

	private void getTimers(int page) {
		// The plugin extra must be present, because its exam type is part of every page request.
		BaseNetInterface.getSystemExamTimer(this, loginUserId(), plugin.getExamtype(), page, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				listView.onRefreshComplete();
				try {
					LogUtil.getLogger().d(response.toString());
					List<HPPCalendarTimer> list = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), HPPCalendarTimer.class);
					if (list != null && list.size() > 0) {
						timers.addAll(list);
						// curPage moves only past pages that returned rows: after page 0 loads it
						// is 1, and the next pull requests page 1.
						curPage++;
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				listView.onRefreshComplete();
				LogUtil.getLogger().d(responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	/**
	 * enable为true开启，否则关闭；成功后改写该行的开关状态
	 */
	private void switchTimer(final HPPCalendarTimer timer, final boolean enable) {
		// Both messages are chosen once, so the success and failure callbacks report the same
		// action.
		final String done = enable ? "开启成功" : "关闭成功";
		final String fail = enable ? "开启失败" : "关闭失败";
		JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// A missing result or content becomes an empty string, so the equals checks
					// below never see null.
					String result = response.isNull("result") ? "" : response.getString("result");
					String content = response.isNull("content") ? "" : response.getString("content");
					if (result.equals("-1")) {
						CustomToast.showToast(CalendarTimerActivity.this, content);
						startActivity(new Intent(CalendarTimerActivity.this, LoginActivity.class));
					} else if (response.getInt("result") == 0) {
						CustomToast.showToast(CalendarTimerActivity.this, done);
						// Only the local model changes here; notifyDataSetChanged redraws the row,
						// so its icon and its tap action flip together.
						timer.setEnabled(enable ? "1" : "0");
						adapter.notifyDataSetChanged();
					} else {
						CustomToast.showToast(CalendarTimerActivity.this, fail);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				CustomToast.showToast(CalendarTimerActivity.this, fail);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		};
		// Both calls share one handler, so enabling and disabling report in the same way.
		if (enable) {
			BaseNetInterface.enableExamTimer(this, loginUserId(), timer.getId(), handler);
		} else {
			BaseNetInterface.disableExamTimer(this, loginUserId(), timer.getId(), handler);
		}
	}

	class TimerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return timers.size();
		}

		@Override
		public HPPCalendarTimer getItem(int position) {
			return timers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(CalendarTimerActivity.this).inflate(R.layout.activity_calendar_timer_item, parent, false);
			}
			final HPPCalendarTimer timer = timers.get(position);
			// Any value other than "1", including null, counts as off.
			final boolean enabled = "1".equals(timer.getEnabled());
			((TextView) convertView.findViewById(R.id.name)).setText(timer.getName());
			// 只显示日期部分
			((TextView) convertView.findViewById(R.id.timing)).setText(timer.getTiming() == null ? "" : timer.getTiming().split(" ")[0]);
			((TextView) convertView.findViewById(R.id.description)).setText(timer.getDescription());
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			img.setImageResource(enabled ? R.drawable.plug_checked : R.drawable.plug_checked_);
			// A new listener is set on every bind because the row may be recycled. It captures
			// this row's timer and the state shown, so a tap asks for the opposite of what is
			// displayed.
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The state flips only after the server replies, so until then repeated taps
					// all send the same request.
					switchTimer(timer, !enabled);
				}
			});
			return convertView;
		}
	}
}
