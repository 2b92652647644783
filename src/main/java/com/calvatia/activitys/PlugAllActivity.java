/*
 * Lists every plug of one category, page by page, with pull-to-refresh. onCreate wires the views
 * in initView, then init reads the "category" extra and requests page 0. getPlug sends the stored
 * user id, the category and the page number. Its handler either sends the user to login when
 * result is "-1" or turns the "body" array into Plug objects. A page-0 response, or any response
 * that arrives before a list exists, builds a new list and adapter; later pages are appended and
 * the adapter is notified. Pull-down resets to page 0 and pull-up moves to the next page.
 */
package com.calvatia.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calvatia.activitys.adapter.PlugAdapter;
import com.calvatia.activitys.model.Plug;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示所有的插件
 *
 *
 */
public class PlugAllActivity extends CommonActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Stays null until the first successful response builds it in getPlug.
	 */
	private ArrayList<Plug> plugs;

	private PullToRefreshListView listView;
	private BaseAdapter adapter;

	/**
	 * Category id sent with every request; it stays 0 when the intent has no "category" extra.
	 */
	private int examtype = 0;

	/**
	 * Last page requested. It is incremented before each pull-up request, so the first pull-up
	 * asks for page 1.
	 */
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plug_allpackage_layout);

		initView();
		init();

	}

	private void init() {
		Bundle bData = getIntent().getExtras();
		if (bData != null && bData.size() > 0) {
			examtype = bData.getInt("category");
		}
		getPlug(currentPage);
	}

	private void initView() {
		// 为页面的标题部分设置数据
		final TextView titleText = (TextView) findViewById(R.id.plug_titlebar)
				.findViewById(R.id.top_text);
		titleText.setText("全部插件");
		ImageButton backImg = (ImageButton) findViewById(R.id.plug_titlebar)
				.findViewById(R.id.top_back);
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (PullToRefreshListView) findViewById(R.id.plug_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/**
			 * <p>进入插件详情
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PlugAllActivity.this,
						PlugDetailActivity.class);
				// The pull-to-refresh list counts its header row as position 0, so tapping
				// position 1 opens plugs index 0.
				intent.putExtra("plug", plugs.get(position-1));
				startActivity(intent);
			}
		});

		listView.setOnRefreshListener(this);

	}

	private void getPlug(final int cPage) {
		// 获取标识
		String userId = getCoreApplication().getPreferenceConfig().getString(
				"user_id", "");
		BaseNetInterface.getPlugList(PlugAllActivity.this, userId, examtype,
				cPage, new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// result and content default to empty when the key is missing or null,
							// so the equals check below never sees null.
							String result = "";
							if (!response.isNull("result")) {
								result = response.getString("result");
							}
							String content = "";
							if (!response.isNull("content")) {
								content = response.getString("content");
							}
							// 出错了，让用户重新登录
							if (result.equals("-1")) {
								CustomToast.showToast(PlugAllActivity.this,
										content);
								startActivity(new Intent(PlugAllActivity.this,
										LoginActivity.class));
							} else {
								// A missing "body" key makes getJSONArray throw, and that
								// exception is caught below.
								JSONArray plugJSONArray = response
										.getJSONArray("body");

								if (plugJSONArray != null) {
									// Appending needs a non-zero page and an existing list. For
									// example, a page-1 response that arrives while plugs is still
									// null falls to the else branch and starts a new list.
									if (cPage != 0 && plugs != null) {
										for (int i = 0; i < plugJSONArray
												.length(); i++) {
											JSONObject jsonObject = plugJSONArray
													.getJSONObject(i);
											plugs.add(Plug.getPlugFromJSON(jsonObject));
										}
										if (adapter != null) {
											adapter.notifyDataSetChanged();
										}
									} else {
										// Replaces the list and builds a new adapter, so the rows
										// from an earlier page 0 are dropped.
										plugs = new ArrayList<Plug>();
										for (int i = 0; i < plugJSONArray
												.length(); i++) {
											JSONObject jsonObject = plugJSONArray
													.getJSONObject(i);
											plugs.add(Plug.getPlugFromJSON(jsonObject));
										}
										adapter = new PlugAdapter(PlugAllActivity.this,plugs);
										listView.setAdapter(adapter);
									}
								} else {
									CustomToast.showToast(PlugAllActivity.this,
											"当前没有插件包");
								}
							}
						} catch (JSONException e) {
							// After a parse error the refresh indicator is still stopped below,
							// because that call sits outside the try.
							e.printStackTrace();
						}
						listView.onRefreshComplete();
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// On failure currentPage is not rolled back, so the next pull-up asks for
						// the page after the one that failed.
						CustomToast.showToast(getApplicationContext(),
								"获取数据失败");
						listView.onRefreshComplete();
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// plugs stays null until the first response arrives, so it is only cleared when it exists;
		// the adapter built with it is told at once.
		if (plugs != null) {
			plugs.clear();
			adapter.notifyDataSetChanged();
		}
		currentPage=0;
		getPlug(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pre-increment: with currentPage at 2, this requests page 3 and leaves currentPage at 3.
		getPlug(++currentPage);
	}

}
