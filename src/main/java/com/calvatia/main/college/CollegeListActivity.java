/*
 * Lists either the user's followed colleges or recommended colleges, chosen by the isFavor extra.
 * Pull-down reloads from page 0 and pull-up appends the next page. Both modes share one response
 * handler; they differ in the endpoint, in whether the user id is a separate argument or a request
 * param, and in whether the exam type goes in as collegetype or as its own argument. A broadcast
 * receiver, active for the activity's whole life, keeps rows in step when a college's follow state
 * changes elsewhere.
 */
package com.calvatia.main.college;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calvatia.activitys.model.HPPCollege;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.homepage.view.adapter.CollageAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * 关注院校 / 推荐院校 的完整列表（首页院校卡片的"更多"）
 */
public class CollegeListActivity extends CommonActivity {
	private static final int PAGE_SIZE = 10;

	// true: 关注院校, false: 推荐院校
	private boolean isFavor;
	private String examType = "";
	private PullToRefreshListView listView;
	private CollageAdapter adapter;
	/**
	 * Null until the first non-empty page arrives. After that, each new list is handed to the
	 * adapter through refreshAdapter.
	 */
	private List<HPPCollege> colleges;
	/**
	 * Zero-based here, unlike the news list, and advanced only after a page returns rows.
	 */
	private int curPage = 0;
	private RefreshReceiver refreshReceiver = new RefreshReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_college_list);
		isFavor = getIntent().getBooleanExtra("isFavor", false);
		examType = getIntent().getStringExtra("examType") == null ? "" : getIntent().getStringExtra("examType");
		findTitle();
		top_text.setText(getIntent().getStringExtra("title"));
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		addListener();
		// Registered here and unregistered in onDestroy, so updates arrive even while another
		// screen is on top.
		registerReceiver(refreshReceiver, new IntentFilter("refresh_college_collect"));
		getColleges(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}

	private void addListener() {
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 0 makes the reply replace the list. If that page comes back empty,
				// the old rows stay.
				curPage = 0;
				getColleges(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getColleges(true);
			}
		});
	}

	/**
	 * 取一页院校：isMore 为 true 时接在已有列表后面，否则替换列表。curPage 只在取到数据后前进。
	 */
	private void getColleges(final boolean isMore) {
		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
		RequestParams params = new RequestParams();
		params.put("curPage", curPage);
		params.put("pageSize", PAGE_SIZE);
		JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				listView.onRefreshComplete();
				try {
					List<HPPCollege> list = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), HPPCollege.class);
					// An empty page changes nothing: curPage stays the same, so the next pull-up
					// asks for that page again.
					if (list == null || list.size() == 0) {
						return;
					}
					curPage++;
					// While colleges is null, even a pull-up result becomes the whole list.
					if (isMore && colleges != null) {
						colleges.addAll(list);
					} else {
						colleges = list;
					}
					if (adapter == null) {
						// The adapter receives the list, exam type and mode once; later pages go
						// through refreshAdapter instead of a new adapter.
						adapter = new CollageAdapter(CollegeListActivity.this, colleges, examType, isFavor);
						listView.setAdapter(adapter);
					} else {
						adapter.refreshAdapter(colleges);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				listView.onRefreshComplete();
			}
		};
		if (isFavor) {
			// 与首页卡片一样，未登录的 "0" 作为空的用户id发送
			params.put("collegetype", examType);
			BaseNetInterface.getCollegeFavor(this, "0".equals(userId) ? "" : userId, params, handler);
		} else {
			// The recommend request carries the stored user id unchanged, including "0".
			params.put("userId", userId);
			BaseNetInterface.getCollegeRecommend(this, examType, params, handler);
		}
	}

	// 详情页返回时：关注列表里取消关注的院校移出列表，推荐列表只更新关注标记
	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// point is an index into colleges. A missing point reads as -1 and an out-of-range
			// index fails the check, so either broadcast is ignored.
			int point = intent.getIntExtra("point", -1);
			// A missing isFavor defaults to followed, so only an explicit false removes a row.
			boolean favor = intent.getBooleanExtra("isFavor", true);
			if (point > -1 && colleges != null && point < colleges.size()) {
				if (isFavor && !favor) {
					// Example: in a followed list of 5 rows, point 2 with isFavor false removes
					// the third row, and each later row moves down one index.
					colleges.remove(point);
				} else {
					// setIsfaver stores "1" or "0". Rows in the recommend list are never removed;
					// only their flag flips.
					colleges.get(point).setIsfaver(favor ? "1" : "0");
				}
				// adapter is non-null here, because colleges is only set in the same step that
				// creates the adapter.
				adapter.refreshAdapter(colleges);
			}
		}
	}
}
