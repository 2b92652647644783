/*
 * Shows a paged, pull-to-refresh list of questions and is built to be extended. canLoad decides
 * whether the first page loads when the activity is created, and request decides which endpoint
 * serves a page. getQuestions sends the current page number through request and, on success,
 * either replaces or extends the shared questions list before notifying the adapter. reload
 * restarts from page 0 and replaces; pull-down and subclasses use it, and pull-up appends.
 */
package com.calvatia.main.question;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telrolin.activity.BaseFragment;
import com.calvatia.activitys.model.HPPQuestion;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.R;
import com.calvatia.main.homepage.view.adapter.QuestionAdapter;
import com.calvatia.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * 问答第一页：该插件（高考问答，或collegeId所指院校）已回答的问题。
 * 下拉重新加载，上拉加载下一页；点击一行打开问题详情。
 */
public class QuestionNormalFragment extends BaseFragment {
	/**
	 * Set only by the three-argument constructor; used for the adapter and every request, and
	 * subclasses use it as well.
	 */
	protected Context context;
	protected String collegeId;
	protected String examType;
	private PullToRefreshListView listView;
	private List<HPPQuestion> questions = new ArrayList<HPPQuestion>();
	private QuestionAdapter adapter;
	// 下一次请求的页码，从0开始
	private int curPage = 0;

	public QuestionNormalFragment() {
	}

	public QuestionNormalFragment(Context context, String collegeId, String examType) {
		this.context = context;
		this.collegeId = collegeId;
		this.examType = examType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_question_list, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.main_pull_refresh_view);
		// BOTH enables pull-down for reload and pull-up for the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new QuestionAdapter(context, questions);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				reload();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getQuestions(false);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (canLoad()) {
			// The first load appends to a list that starts empty, so in effect it replaces.
			getQuestions(false);
		}
	}

	/** 从第一页重新加载 */
	protected void reload() {
		curPage = 0;
		getQuestions(true);
	}

	protected boolean canLoad() {
		return true;
	}

	protected void request(int page, JsonHttpResponseHandler handler) {
		// Requests pages of 10 questions, with page numbers starting at 0.
		BaseNetInterface.getIndexPagerQuestion(context, collegeId, examType, page, 10, handler);
	}

	/**
	 * clear为true时用这一页替换列表，否则追加在后面
	 */
	private void getQuestions(final boolean clear) {
		request(curPage, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				listView.onRefreshComplete();
				try {
					LogUtil.getLogger().d(response.toString());
					List<HPPQuestion> list = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), HPPQuestion.class);
					// Old rows are cleared only after the reply arrives and parses, so a failed or
					// unparseable reload keeps them.
					if (clear) {
						questions.clear();
					}
					// Only a non-empty page moves curPage on; after an empty page, the next
					// pull-up asks for the same page again.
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
		});
	}
}
