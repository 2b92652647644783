/*
 * Reuses QuestionNormalFragment's list and paging but loads only the current user's questions.
 * Loading is allowed only when a user name is stored, and each page request sends the stored user
 * id.
 */
package com.calvatia.main.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.calvatia.activitys.net.BaseNetInterface;
import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * 问答第二页：当前用户在该插件（或collegeId所指院校）下提的问题，列表同QuestionNormalFragment。
 * 登录后才加载；提问成功（广播refresh_my_question）后重新加载。
 */
public class QuestionMineFragment extends QuestionNormalFragment {
	private RefreshReceiver refreshReceiver = new RefreshReceiver();

	public QuestionMineFragment() {
	}

	public QuestionMineFragment(Context context, String collegeId, String examType) {
		super(context, collegeId, examType);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered through the context passed to the constructor and removed in onDestroy; each
		// broadcast reloads from the first page.
		context.registerReceiver(refreshReceiver, new IntentFilter("refresh_my_question"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(refreshReceiver);
	}

	// 与QuestionActivity相同：存有user_name才算登录
	@Override
	protected boolean canLoad() {
		return getCoreApplication().getPreferenceConfig().getString("user_name", "").length() > 0;
	}

	@Override
	protected void request(int page, JsonHttpResponseHandler handler) {
		// An empty string is sent when no id is stored.
		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
		BaseNetInterface.getMyQuestion(context, page, userId, collegeId, examType, handler);
	}

	class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			reload();
		}
	}
}
