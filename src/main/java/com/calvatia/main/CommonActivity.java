/*
 * Base screen that binds the device's JPush registration id to the current user on the server and
 * keeps retrying until the server accepts it. Two receivers live as long as the screen: one stores
 * a newly sent registration id and then binds or retries, the other restarts JPush. bindJPush
 * posts user id and registration id. A missing id, a failed request or any result other than "0"
 * or "-1" goes to rebindJPush, which runs bindJPush again five minutes later on the screen's
 * Timer. findTitle fills the public title bar fields.
 */
package com.calvatia.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.activity.BaseFragmentActivity;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.application.MyApplication;
import com.calvatia.main.reg.LoginActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonActivity extends BaseFragmentActivity {
	public ImageButton top_back;
	public TextView top_text;
	public ImageButton top_commit;
	public TextView top_commit_text;
	public ImageView top_set;
	public ImageButton top_favor;
	private BindJPushReceiver bindJPushReceiver = new BindJPushReceiver();
	private GetReConnectJPushMessageReceiver reconnectJPushReceiver = new GetReConnectJPushMessageReceiver();
	// Made at the first retry; every retry of this screen runs on it, and onDestroy cancels it.
	private Timer timer;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered once for the activity's life and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("send_Registration_id");
		// Only broadcasters holding the JPUSH_MESSAGE permission reach either receiver.
		registerReceiver(bindJPushReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
		IntentFilter reconnect_filter = new IntentFilter("reconnect_jpush");
		registerReceiver(reconnectJPushReceiver, reconnect_filter, Manifest.permission.JPUSH_MESSAGE, null);
	}

	/**
	 * Works only after a content view holding these ids is set; otherwise the fields stay null.
	 */
	public void findTitle() {
		top_back = (ImageButton) findViewById(R.id.top_back);
		top_text = (TextView) findViewById(R.id.top_text);
		top_commit = (ImageButton) findViewById(R.id.top_commit);
		top_commit_text = (TextView) findViewById(R.id.top_commit_text);
		top_set = (ImageView) findViewById(R.id.top_set_btn);
		top_favor = (ImageButton) findViewById(R.id.top_favor);
	}

	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(bindJPushReceiver);
		unregisterReceiver(reconnectJPushReceiver);
		// A closed screen retries no more.
		if (timer != null)
			timer.cancel();
	}

	public void bindJPush() {
		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
		String registrationId = getCoreApplication().getPreferenceConfig().getString(
				"Registration_id", "");
		// With no registration id there is nothing to bind yet, so no request is made and a retry
		// is scheduled.
		if (registrationId.length() == 0) {
			rebindJPush();
			return;
		}
		// An empty user id is sent as "0".
		if (userId.length() == 0) {
			userId = "0";
		}
		LogUtil.getLogger().d(userId);
		LogUtil.getLogger().d(registrationId);
		RequestParams requestParams = new RequestParams();
		requestParams.put("userId", userId);
		requestParams.put("registration_id", registrationId);
		BaseNetInterface.bindJPush(this, requestParams, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				LogUtil.getLogger().d(response);
				try {
					// A missing or null field reads as "" instead of throwing.
					String result = response.isNull("result") ? "" : response.getString("result");
					String content = response.isNull("content") ? "" : response.getString("content");
					// "-1" shows the server's content text and opens the login screen, with no
					// retry.
					if (result.equals("-1")) {
						CustomToast.showToast(CommonActivity.this, content);
						startActivity(new Intent(CommonActivity.this, LoginActivity.class));
						return;
					}
					// "0" ends the chain. Any other value, for example "1", schedules a retry.
					// When result is absent, getString throws here, and the catch ends the call
					// with no retry.
					if (response.getString("result").equals("0"))
						return;
					rebindJPush();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A network or HTTP failure is retried like a rejected bind.
				rebindJPush();

			}

		});
	}

	public void rebindJPush() {
		LogUtil.getLogger().d("=================rebind start===================");
		// A destroyed screen schedules nothing. This also keeps schedule() off a timer that
		// onDestroy cancelled, which would throw IllegalStateException.
		if (isDestroyed())
			return;
		if (timer == null)
			timer = new Timer();
		// The task runs on the Timer's own thread, so bindJPush and its request start from there,
		// not from the main thread.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				bindJPush();
			}
		};
		// Each call runs the task once after 1000 * 60 * 5 = 300,000 ms (five minutes).
		timer.schedule(task, 1000 * 60 * 5);
	}

	private class BindJPushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra becomes "".
			String regId = intent.getStringExtra("regId") == null ? "" : intent.getStringExtra("regId");
			LogUtil.getLogger().d("regId------->" + regId);
			// The id is stored even when empty, replacing any earlier one, because bindJPush reads
			// it back from preferences.
			getCoreApplication().getPreferenceConfig().setString("Registration_id", regId);
			if (regId.length() > 0)
				bindJPush();
			else
				rebindJPush();

		}
	}

	public class GetReConnectJPushMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Restarts JPush through the application's static init.
			if (intent != null)
				try {
					MyApplication.init();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
}
