/*
 * Lets a user submit a question title and body to the server. onCreate reads id, type and college
 * id from the intent with defaults, logs them and wires the views; the submit button checks that
 * both fields hold non-blank text before newQuestion posts them through
 * BaseNetInterface.newQuestion. A "result" of "-1" sends the user to LoginActivity, "0" broadcasts
 * "refresh_my_question" and closes this screen, and any other value just shows the server's
 * "content" message.
 */
package com.calvatia.main.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionCommitActivity extends CommonActivity {
	private TextView title;
	private TextView content;
	private Button submit;
	
	
	//data
	private String id="10";
	private String type="";
	private String collegeId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_question_commit);
		
		// Each missing extra gets a default: id "10", type "", collegeId "0".
		id=getIntent().getStringExtra("id")==null?"10":getIntent().getStringExtra("id");
		type=getIntent().getStringExtra("type")==null?"":getIntent().getStringExtra("type");
		collegeId=getIntent().getStringExtra("collegeId")==null?"0":getIntent().getStringExtra("collegeId");
		LogUtil.getLogger().d("type--->"+type);
		LogUtil.getLogger().d("id---->"+id);
		LogUtil.getLogger().d("collegeId---->"+collegeId);
		
		findView();
		addListener();
	}

	private void findView() {
		findTitle();
		top_text=(TextView) findViewById(R.id.top_text);
		title=(TextView) findViewById(R.id.title);
		content=(TextView) findViewById(R.id.content);
		submit=(Button) findViewById(R.id.submit);
		top_text.setText("提问");
	}

	private void addListener() {
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text made only of whitespace is rejected here, while newQuestion sends the text
				// exactly as typed, untrimmed.
				if(title.getText().toString().trim().length()>0){
					if(content.getText().toString().trim().length()>0){
						newQuestion();
					}else{
						CustomToast.showToast(getApplicationContext(), "提问内容不能为空");
					}
				}else{
					CustomToast.showToast(getApplicationContext(), "问题关键字不能为空");
				}
			}
		});
        
	}
	private void newQuestion() {
		String userId=getCoreApplication().getPreferenceConfig().getString("user_id","");
		String mobileNo=getCoreApplication().getPreferenceConfig().getString("user_name","");
		String titles=title.getText().toString();
		String contents=content.getText().toString();
		RequestParams params=new RequestParams();
		params.put("userId", userId);
		params.put("mobileNo", mobileNo);
		params.put("title", titles);
		// The request field "type" is always the fixed "10"; the exam type from the intent goes
		// under "t".
		params.put("type", "10");
		params.put("t", type);
		params.put("collegeId", collegeId);
		params.put("content", contents);
		BaseNetInterface.newQuestion(this, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A missing or JSON-null key becomes "", so a response without "result" takes
					// the else branch and only shows the content text, which may be empty.
					String result = response.isNull("result") ? "" : response.getString("result");
					String content = response.isNull("content") ? "" : response.getString("content");
					if (result.equals("-1")) {
						CustomToast.showToast(QuestionCommitActivity.this, content);
						Intent intent = new Intent(QuestionCommitActivity.this,LoginActivity.class);
						startActivity(intent);
					} else {
						if (result.equals("0")) {
							Intent intent = new Intent("refresh_my_question");
							// The broadcast action "refresh_my_question" lets listeners reload
							// their list before this screen closes.
							QuestionCommitActivity.this.sendBroadcast(intent);
							finish();
						}
						// Uses the application context so the toast can still show after finish()
						// on success.
						CustomToast.showToast(QuestionCommitActivity.this.getApplicationContext(), content);
					}
				} catch (JSONException e) {
					// A malformed response is only printed; the user sees no message.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Network or HTTP failures are only logged; the screen stays open with the input
				// intact.
				LogUtil.getLogger().d(responseString);
			}
		});

	}

}
