/*
 * Shows a college's admission news as a paged pull-to-refresh list on the college detail screen.
 * The constructor stores the college id, exam type and college name in the arguments, and
 * onActivityCreated reads them back, loads page 1 and sets up the listeners. Pull-down resets page
 * to 1 and replaces the list, while pull-up requests the next page and appends to it. The adapter
 * is created on the first non-empty page and reads the shared news array directly. Tapping a row
 * opens CollegeInformationDetailActivity with the item's nid and the college name.
 */
package com.calvatia.main.college;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.telrolin.activity.BaseFragment;
import com.telrolin.widget.CustomToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 招生资讯（院校详情的 zszx 页）：院校的资讯列表，点一行打开资讯详情
 */
public class CollegeInformationFragment extends BaseFragment {

	/**
	 * The page size sent with each request. A short page is not treated as the end, so pull-up
	 * still asks for the next page.
	 */
	private static final int ROWS = 10;

	private PullToRefreshListView listView;
	/**
	 * Null until the first non-empty page arrives. getInformation creates it then, because
	 * getCount reads news and would fail while news is null.
	 */
	private MyAdapter myAdapter;
	// 已取到的资讯行：nid, title, addtime
	private JSONArray news;
	private String collegeId = "", examType = "", title = "";
	// 页码从 1 开始，与院校搜索一样
	private int page = 1;

	public CollegeInformationFragment() {

	}

	/**
	 * @param title 院校名称，带给资讯详情
	 */
	public CollegeInformationFragment(String collegeId, String examType, String title) {
		Bundle args = new Bundle();//放在arguments里，系统重建fragment时也能取回
		args.putString("collegeId", collegeId);
		args.putString("examType", examType);
		args.putString("title", title);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_college_information_list, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.college_information_list);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			collegeId = getArguments().getString("collegeId");
			examType = getArguments().getString("examType");
			title = getArguments().getString("title");
		}
		// page is still 1 here, so this loads the first page and replaces news.
		getInformation(false);
		addListener();
	}

	private void addListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reset before the request so the reply replaces news with page 1. If that reply
				// is empty, page stays 1 and the old rows remain on screen.
				page = 1;
				getInformation(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Uses the current page, which already points past the last page loaded; after the
				// first load, page is 2.
				getInformation(true);
			}
		});
	}

	/**
	 * 取一页资讯：isMore 为 true 时接在后面，否则替换。page 只在取到数据后前进。
	 */
	private void getInformation(final boolean isMore) {
		// The request body is a JSON string with the keys cid, examType, page and rows, for
		// example page 2 and rows 10 on the first pull-up.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cid", collegeId);
		map.put("examType", examType);
		map.put("page", page);
		map.put("rows", ROWS);
		BaseNetInterface.getCollegeInformationNew(getActivity(), JSON.toJSONString(map), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				listView.onRefreshComplete();
				try {
					String result = response.isNull("result") ? "" : response.getString("result");
					String content = response.isNull("content") ? "" : response.getString("content");
					if (result.equals("-1")) {
						CustomToast.showToast(getActivity(), content);
						startActivity(new Intent(getActivity(), LoginActivity.class));
					} else {
						// rows is read as a string and parsed again with fastjson. A missing rows
						// key makes getString throw, and the catch below only prints the error.
						JSONArray rows = JSONArray.parseArray(response.getString("rows"));
						if (rows != null && rows.size() > 0) {
							// page advances before the merge, so the next pull-up asks for the
							// following page.
							page++;
							// A pull-up before anything has loaded, while news is still null,
							// takes this reply as the whole list.
							if (isMore && news != null) {
								news.addAll(rows);
							} else {
								news = rows;
							}
							// The adapter is set only once. Later replies need only
							// notifyDataSetChanged, because the adapter reads the news field and
							// so also picks up a replaced array.
							if (myAdapter == null) {
								myAdapter = new MyAdapter(getActivity());
								listView.setAdapter(myAdapter);
							} else {
								myAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A failed request only stops the refresh indicator; page and news stay as they
				// were.
				listView.onRefreshComplete();
			}
		});
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inf;
		private Context context;

		public MyAdapter(Context ctx) {
			inf = LayoutInflater.from(ctx);
			context = ctx;
		}

		@Override
		public int getCount() {
			// Only called once news is set, because the adapter is created after the first
			// non-empty page.
			return news.size();
		}

		@Override
		public Object getItem(int position) {
			return news.getJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = inf.inflate(R.layout.activity_college_information_item, parent, false);
				holder = new Holder();
				holder.title = (TextView) convertView.findViewById(R.id.news_title);
				holder.time = (TextView) convertView.findViewById(R.id.news_time);
				// The holder keeps the two TextViews in the row's tag, so recycled rows skip
				// findViewById.
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.title.setText(news.getJSONObject(position).getString("title"));
			holder.time.setText(news.getJSONObject(position).getString("addtime"));
			// The listener is replaced on each bind so a recycled row opens its current item. It
			// reads news by position at the moment of the tap.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CollegeInformationDetailActivity.class);
					intent.putExtra("nid", news.getJSONObject(position).getString("nid"));
					// title is the fragment's college name from the arguments, not the news item's
					// title.
					intent.putExtra("title", title);
					context.startActivity(intent);
				}
			});
			return convertView;
		}

		class Holder {
			TextView title;
			TextView time;
		}
	}
}
