/*
 * Shows one topic's articles in a pull-to-refresh list, paging through the server with a counter
 * that advances only when a page returns rows. Pulling down resets the counter and replaces the
 * list; pulling up appends the next page. Both share one success path, which also creates the
 * adapter when data first arrives. A receiver registered in onCreate and removed in onDestroy
 * updates one row's favour flag when the detail screen reports a change.
 */
package com.calvatia.main.information;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calvatia.activitys.model.HomePagePluginInformation;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.homepage.view.adapter.InformationAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * 专题：一个专题下的资讯列表，点一行打开资讯详情
 */
public class SubjectActivity extends CommonActivity {
	private HomePagePluginInformation info;
	private PullToRefreshListView listView;
	private InformationAdapter adapter;
	private List<HomePagePluginInformation> informations;
	private int curPage = 0;
	private RefreshReceiver refreshReceiver = new RefreshReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject);
		// 从广告进入时只有 iid（专题id），没有标题
		info = (HomePagePluginInformation) getIntent().getSerializableExtra("info");
		findTitle();
		// Falls back to a default heading when the item has no title; info itself must be in the
		// intent, since getTitle here and getIid later are called on it.
		top_text.setText(info.getTitle() == null ? "专题" : info.getTitle());
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		addListener();
		registerReceiver(refreshReceiver, new IntentFilter("refresh_information_collect"));
		showProgress();
		getSubjectList(false);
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
				// Resetting to 0 before the call makes the request fetch the first page again;
				// pull-up leaves the counter as it is.
				curPage = 0;
				getSubjectList(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getSubjectList(true);
			}
		});
	}

	/**
	 * 取一页专题资讯：isMore 为 true 时接在后面，否则替换。curPage 只在取到数据后前进。
	 */
	private void getSubjectList(final boolean isMore) {
		BaseNetInterface.getSubjectList(this, info.getIid(), curPage, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				listView.onRefreshComplete();
				hideProgress();
				try {
					List<HomePagePluginInformation> list = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), HomePagePluginInformation.class);
					// An empty page advances nothing and leaves the list untouched, so the next
					// pull-up asks for the same page again.
					if (list == null || list.size() == 0) {
						return;
					}
					curPage++;
					// Appending needs an existing list; if no page has arrived yet, a pull-up
					// result becomes the whole list.
					if (isMore && informations != null) {
						informations.addAll(list);
					} else {
						informations = list;
					}
					// The adapter is created once, on the first non-empty page, the same callback
					// that first makes informations non-null.
					if (adapter == null) {
						adapter = new InformationAdapter(SubjectActivity.this, informations);
						listView.setAdapter(adapter);
					} else {
						adapter.setData(informations);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				listView.onRefreshComplete();
				hideProgress();
			}
		});
	}

	// 资讯详情返回时更新那一行的关注标记
	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// point is the row's index in informations. A missing extra gives -1, which the bounds
			// check rejects, and a missing isFavor counts as favoured.
			int point = intent.getIntExtra("point", -1);
			boolean isFavor = intent.getBooleanExtra("isFavor", true);
			if (point > -1 && informations != null && point < informations.size()) {
				informations.get(point).setIsfaver(isFavor ? "1" : "0");
				adapter.notifyDataSetChanged();
			}
		}
	}
}
