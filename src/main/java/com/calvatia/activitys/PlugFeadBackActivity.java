/*
 * Collects feedback on one plugin and sends it to the server, and shows the plugin's description
 * while the user types. onCreate runs init to look up views and wire the commit button, then
 * initData reads an IndexPlug from the "plug" extra. Without that extra, commit is disabled; with
 * it, the plugin description is fetched and shown. onClick checks that the input is non-empty,
 * posts it with the plugin id, and closes the screen once the server accepts it.
 */
package com.calvatia.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.model.IndexPlug;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.utils.StringUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PlugFeadBackActivity extends CommonActivity implements View.OnClickListener {
	private TextView tvCommit;
	private TextView tvPlugInfo;
	private EditText edtFeedBack;
	private IndexPlug indexPlug;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plug_feadback);
		// views must exist before initData may disable the commit button
		init();
		initData();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// A missing or empty bundle leaves indexPlug null.
		if (bundle != null && bundle.size() > 0) {
			indexPlug = (IndexPlug) bundle.getSerializable("plug");
		}
		if (indexPlug == null) {
			// A disabled view does not deliver clicks, so onClick only reaches
			// indexPlug.getPluginid() when a plug was supplied.
			tvCommit.setEnabled(false);
		} else {
			BaseNetInterface.getPlugDescription(this, indexPlug.getPluginid(), new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						String result = response.isNull("result") ? "" : response.getString("result");
						String content = response.isNull("content") ? "" : response.getString("content");
						if (result.equals("-1")) {
							CustomToast.showToast(PlugFeadBackActivity.this, content);
							startActivity(new Intent(PlugFeadBackActivity.this, LoginActivity.class));
						} else {
							// result is read twice: as a string for the login check, then as an
							// int. If it is missing, "" passes the check, getInt throws, and the
							// catch shows the failure toast.
							int resultCode = response.getInt("result");
							if (resultCode == 0) {
								String description = response.getJSONObject("body").getString("description");
								tvPlugInfo.setText(description);
							}
						}
					} catch (JSONException e) {
						CustomToast.showToast(getApplicationContext(), "获取插件信息失败");
						e.printStackTrace();
					}
					super.onSuccess(statusCode, headers, response);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					CustomToast.showToast(getApplicationContext(), "获取插件信息失败");
					super.onFailure(statusCode, headers, responseString, throwable);
				}
			});
		}
	}

	private void init() {
		((TextView) findViewById(R.id.plug_titlebar).findViewById(R.id.top_text)).setText("插件反馈");
		((ImageButton) findViewById(R.id.plug_titlebar).findViewById(R.id.top_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvCommit = (TextView) findViewById(R.id.commit);
		edtFeedBack = (EditText) findViewById(R.id.edt_feadback);
		tvCommit.setOnClickListener(this);
		tvPlugInfo = (TextView) findViewById(R.id.plug_info);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:
			String content = edtFeedBack.getText().toString();
			// Empty input, as judged by StringUtil.isEmptyString, stops the submission with a
			// prompt toast.
			if (StringUtil.isEmptyString(content)) {
				CustomToast.showToast(getApplicationContext(), "请输入反馈内容");
			} else {
				String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
				BaseNetInterface.plugFeedback(this, userId, indexPlug.getPluginid(), content, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							String result = response.isNull("result") ? "" : response.getString("result");
							// This local content shadows the outer input text of the same name
							// within the callback.
							String content = response.isNull("content") ? "" : response.getString("content");
							if (result.equals("-1")) {
								CustomToast.showToast(PlugFeadBackActivity.this, content);
								startActivity(new Intent(PlugFeadBackActivity.this, LoginActivity.class));
							} else {
								// Any result other than "-1" counts as accepted. If "content" is
								// absent, getString throws, the catch shows the failure toast, and
								// the screen stays open.
								CustomToast.showToast(getApplicationContext(), response.getString("content"));
								finish();
							}
						} catch (JSONException e) {
							CustomToast.showToast(getApplicationContext(), "反馈失败");
							e.printStackTrace();
						}
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						CustomToast.showToast(getApplicationContext(), "反馈失败");
						super.onFailure(statusCode, headers, responseString, throwable);
					}
				});
			}
			break;

		default:
			break;
		}
	}
}
