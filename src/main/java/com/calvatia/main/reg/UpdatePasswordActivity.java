/*
 * Lets the signed-in user change their password. The submit handler checks the three fields in a
 * fixed order and shows one toast for the first rule that fails. Only when every check passes does
 * it call updatePassword. That method sends MD5 hashes of the current and confirmation passwords,
 * together with the stored user_name as mobileNo. When the server answers with result "0", it
 * saves the new hash under "password" and closes the screen.
 */
package com.calvatia.main.reg;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.util.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdatePasswordActivity extends CommonActivity{

	private TextView title;
	
	private EditText pwd1,pwd2,pwd3;
	
	private Button submit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		findView();
		addListener();
	}
	
	/**
	 * findTitle runs before the other lookups; addListener later uses top_back, which this class
	 * never assigns itself.
	 */
	private void findView() {
		findTitle();
		title = (TextView)findViewById(R.id.top_text);
		pwd1 = (EditText)findViewById(R.id.pwd1);
		pwd2 = (EditText)findViewById(R.id.pwd2);
		pwd3 = (EditText)findViewById(R.id.pwd3);
		submit = (Button)findViewById(R.id.submit);
		title.setText("密码设置");
	}
	
	private void addListener(){
		top_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks stop at the first failure, so each tap shows at most one toast; for
				// example "abc12" passes the empty check but fails the length check.
				String current_pwd = pwd1.getText().toString().trim();
				String newPwd = pwd2.getText().toString().trim();
				String newPwd2 = pwd3.getText().toString().trim();
				if(current_pwd.equals("")){
					CustomToast.showToast(getApplicationContext(), "密码不能为空");
				}else if(newPwd.length()==0){
					CustomToast.showToast(getApplicationContext(), "新密码不能为空");
				}
				else if(newPwd.length()<6){
					CustomToast.showToast(getApplicationContext(), "密码长度不能少于6位");
				}else if(!Utils.checkStringStyle(newPwd, "^[0-9A-Za-z]{6,}$")){
					CustomToast.showToast(getApplicationContext(), "密码须由英文字母和数字组成");
				}else if(newPwd2.length()==0){
					CustomToast.showToast(getApplicationContext(), "确认密码不能为空");
				}else if(!newPwd.equals(newPwd2)){
					CustomToast.showToast(getApplicationContext(), "两次密码不相同");
				}else{
					updatePassword();
				}
			}
		});
		
	}
	
	private void updatePassword(){
		RequestParams params=new RequestParams();
		// Both passwords are sent as MD5 hashes. The new one is read from the confirmation field,
		// which validation has already matched to pwd2.
		params.put("password", MD5Util.MD5(pwd1.getText().toString()));
		params.put("mobileNo", getCoreApplication().getPreferenceConfig().getString("user_name", ""));
		params.put("newPassword", MD5Util.MD5(pwd3.getText().toString()));
		
		BaseNetInterface.updatePassword(UpdatePasswordActivity.this, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A missing or null key becomes "", so a reply without "result" falls through
					// to just showing "content".
					String result = response.isNull("result")?"":response.getString("result");
					String content = response.isNull("content")?"":response.getString("content");
					
					// Only "0" counts as success. In that case the stored password hash is
					// replaced and the screen finishes; the server's message is toasted in every
					// case.
					if(result.equals("0")){
						getCoreApplication().getPreferenceConfig().setString("password", MD5Util.MD5(pwd3.getText().toString()));
						finish();
					}
					CustomToast.showToast(UpdatePasswordActivity.this, content);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Network failure only calls the superclass, so the user sees no message.
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
}
