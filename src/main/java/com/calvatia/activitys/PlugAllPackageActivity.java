/*
 * Lists every plug package of one category, page by page, with pull-to-refresh. onCreate wires the
 * views, then init reads the "category" extra, creates an empty package list and requests page 0.
 * The response handler sends the user to login when result is "-1". Otherwise it parses the "body"
 * array into PlugPackage objects: page 0 clears the list and attaches a new adapter, and other
 * pages append and notify the existing adapter. Tapping a row opens PlugPackageDetailActivity with
 * the package in the "package" extra.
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
import com.calvatia.activitys.adapter.PlugPackageAdapter;
import com.calvatia.activitys.model.PlugPackage;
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
 * 显示所有的插件包
 *
 *
 */
public class PlugAllPackageActivity extends CommonActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Created once in init and only cleared after that, so it is never null once a request has
	 * been sent.
	 */
	private ArrayList<PlugPackage> packages;

	private PullToRefreshListView listView;
	private BaseAdapter adapter;

	private int examtype = 0;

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
		// The list exists before the first request, so pull-down and the response handler can
		// clear it without a null check.
		packages = new ArrayList<PlugPackage>();
		getPlugPackageList(currentPage);
	}

	private void initView() {
		// 为页面的标题部分设置数据
		final TextView titleText = (TextView) findViewById(R.id.plug_titlebar)
				.findViewById(R.id.top_text);
		titleText.setText("全部插件包");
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
			 * <p>进入插件包详情
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PlugAllPackageActivity.this,
						PlugPackageDetailActivity.class);
				// Position 0 is the pull-to-refresh header row, so one is subtracted to index into
				// packages.
				intent.putExtra("package", packages.get(position-1));
				startActivity(intent);
			}
		});

		listView.setOnRefreshListener(this);

	}

	private void getPlugPackageList(final int cPage) {
		// 获取标识
		String userId = getCoreApplication().getPreferenceConfig().getString(
				"user_id", "");
		BaseNetInterface.getPackagePlugList(PlugAllPackageActivity.this, userId, examtype,
				cPage, new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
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
								CustomToast.showToast(PlugAllPackageActivity.this,
										content);
								startActivity(new Intent(PlugAllPackageActivity.this,
										LoginActivity.class));
							} else {
								JSONArray packagesJSONArray = response
										.getJSONArray("body");

								if (packagesJSONArray != null) {
									// Page 0 clears again here, because a pull-down may have been
									// followed by rows that were appended before this response
									// arrived.
									if (cPage == 0) {
										packages.clear();
									}
									for (int i = 0; i < packagesJSONArray
											.length(); i++) {
										JSONObject jsonObject = packagesJSONArray
												.getJSONObject(i);
										packages.add(PlugPackage.getPlugPackageFromJSON(jsonObject));
									}
									// Only page 0 attaches a new adapter; later pages rely on the
									// existing adapter, which is notified only if one exists.
									if (cPage == 0) {
										adapter = new PlugPackageAdapter(
												PlugAllPackageActivity.this, packages);
										listView.setAdapter(adapter);
									} else {
										if (adapter != null) {
											adapter.notifyDataSetChanged();
										}
									}
								} else {
									CustomToast.showToast(
											getApplicationContext(),
											"当前没有插件包");
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The refresh indicator is stopped after every successful response,
						// including ones that failed to parse.
						listView.onRefreshComplete();
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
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
		// Clearing and notifying empties the visible rows at once, before the page-0 request
		// returns.
		packages.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		currentPage = 0;
		getPlugPackageList(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pre-increment, so the first pull-up asks for page 1.
		getPlugPackageList(++currentPage);
	}

}
