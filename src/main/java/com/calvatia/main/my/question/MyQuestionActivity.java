/*
 * Lists the signed-in user's questions under two tabs, college topics and enrollment questions,
 * using one list, one adapter and one page counter for both. Switching tabs or pulling down resets
 * the counter and replaces the rows; pulling up appends the next page. Each request remembers the
 * tab checked when it was sent and its reply is dropped if the tab has changed, so one tab's rows
 * never mix into the other. Without a stored user id, no request is made and a login prompt
 * appears instead.
 */
package com.calvatia.main.my.question;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.calvatia.activitys.model.HPPQuestion;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.homepage.view.adapter.QuestionAdapter;
import com.calvatia.utils.DialogUtil;
import com.calvatia.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * 我的问题：用户提的招生问题和院校话题两页，下拉重新加载，上拉加载下一页；点击一行打开问题详情。
 */
public class MyQuestionActivity extends CommonActivity {
	private RadioGroup tabs;
	private PullToRefreshListView listView;
	private List<HPPQuestion> questions = new ArrayList<HPPQuestion>();
	private QuestionAdapter adapter;
	// 下一次请求的页码，从0开始
	private int curPage = 0;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_question);
		findTitle();
		top_text.setText("我的问题");
		tabs = (RadioGroup) findViewById(R.id.my_question_tabs);
		listView = (PullToRefreshListView) findViewById(R.id.my_question_list);
		// The adapter wraps the same questions list that getQuestions clears and fills, so
		// notifyDataSetChanged is enough to redraw.
		adapter = new QuestionAdapter(this, questions);
		listView.setAdapter(adapter);
		addListener();
		userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
		// 空或"0"为未登录
		if (userId.length() == 0 || userId.equals("0")) {
			DialogUtil.showLoginDialog(this, "查看我的问题需要登录,您是否现在登录？");
		} else {
			getQuestions(true);
		}
	}

	private void addListener() {
		top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both tabs share the counter, so it must restart at 0 whenever the tab changes.
				curPage = 0;
				getQuestions(true);
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				curPage = 0;
				getQuestions(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getQuestions(false);
			}
		});
	}

	/**
	 * 按选中的页签请求当前页；clear为true时替换列表，否则追加
	 */
	private void getQuestions(final boolean clear) {
		// Captured when the request is sent; it also picks the endpoint below.
		final int tab = tabs.getCheckedRadioButtonId();
		JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				listView.onRefreshComplete();
				// 页签已切换，丢弃旧页签的结果
				if (tab != tabs.getCheckedRadioButtonId()) {
					return;
				}
				try {
					LogUtil.getLogger().d(response.toString());
					List<HPPQuestion> list = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), HPPQuestion.class);
					// Rows are cleared only when the reply arrives, so old rows stay visible while
					// a reload is in flight; an empty reply with clear set leaves the list empty.
					if (clear) {
						questions.clear();
					}
					// curPage advances only for a non-empty page, so pulling up past the end
					// repeats the same page number.
					if (list != null && list.size() > 0) {
						questions.addAll(list);
						curPage++;
					}
					adapter.notifyDataSetChanged();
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
		};
		// Any other checked id, including -1 when none is checked, goes to the enrollment
		// endpoint.
		if (tab == R.id.my_question_college) {
			BaseNetInterface.getCollegeQuestion(this, curPage, userId, handler);
		} else {
			BaseNetInterface.getEnrollQuestion(this, curPage, userId, handler);
		}
	}
}
