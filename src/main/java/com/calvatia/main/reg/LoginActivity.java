/*
 * Signs a user in with a phone number or email and a password, and links to registration and
 * password recovery. The login button checks both fields, closes the keyboard and sends the
 * account with an MD5 hash of the password. A reply whose result is "0" is written to the app
 * preferences, the token and user id go to BaseNetInterface, a broadcast announces the login, and
 * the home screen replaces this one. Afterwards the subscription list is fetched with the user id
 * just saved.
 */
package com.calvatia.main.reg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.model.Login;
import com.calvatia.activitys.model.MySubscribe;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.HomePageActivity;
import com.calvatia.main.R;
import com.calvatia.main.util.Utils;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends CommonActivity {
	
	private EditText username;// 账号
	private EditText pwd;// 密码
	private Button forgetpwd;// 忘记密码
	private Button register;// 注册
	private Button login_but;// 登录
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		findView();
		addListener();
	}
	
	/**
	 * 引入控件
	 */
	private void findView(){
		
		findTitle();//查找标题栏
		
		username = (EditText) findViewById(R.id.username);
		pwd = (EditText) findViewById(R.id.pwd);
		register = (Button) findViewById(R.id.register);
		forgetpwd = (Button)findViewById(R.id.forgetpwd);
		login_but = (Button) findViewById(R.id.login_but);
		
		top_text.setText("手机登录");
	}
	
	/**
	 * 添加点击事件
	 */
	private void addListener(){
		
		top_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterStep1Activity.class));
			}
		});
		
		forgetpwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,ForgetPasswordActivity.class));
			}
		});
		
		login_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The account is checked first, then the password. A password that is not six or
				// more letters and digits is reported as wrong locally, without any request.
				if(username.getText().toString().length()>0){
					String pass = pwd.getText().toString();
					if(pass.length()>0){
						LogUtil.getLogger().d(Utils.checkStringStyle(pass, "^[0-9A-Za-z]{6,}$"));
				   		if(Utils.checkStringStyle(pass, "^[0-9A-Za-z]{6,}$")){
				   			// KeyBoard hides the keyboard 300 ms later on a timer, so login starts
				   			// before the keyboard closes.
				   			KeyBoard(username, "close");
				   			KeyBoard(pwd, "close");
				   			login();//登录
						}else{
							CustomToast.showToast(LoginActivity.this, "密码错误,请重新输入");
						}
					}else{
						CustomToast.showToast(LoginActivity.this, "请输入密码");
					}
				}else{
					CustomToast.showToast(LoginActivity.this, "请输入手机号或邮箱");
				}
			}
		});
	}
	
	/**
	 * 登录
	 */
	private void login(){
		
		// The progress indicator is hidden in both onSuccess and onFailure.
		showProgress();
		
		BaseNetInterface.login(LoginActivity.this, username.getText().toString(), 
				MD5Util.MD5(pwd.getText().toString()), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject j) {
                super.onSuccess(statusCode, headers, j);
                
                hideProgress();
                
                try {
                	// The isNull checks turn missing or null fields into empty strings, so a reply
                	// without result falls to the else branch and shows content, which may itself
                	// be empty.
                	String result = j.isNull("result") ? "" : j.getString("result");
                	String content = j.isNull("content") ? "" : j.getString("content");
                	String token = j.isNull("token") ? "" : j.getString("token");
					
                	if(result.equals("0")){
                		
                		CustomToast.showToast(getApplicationContext(), "登录成功");
                		// The whole reply is parsed again with fastjson into Login to reach the
                		// nested user id and head portrait. Any exception from here on is caught
                		// below, after the success toast has already shown.
                		Login login = com.alibaba.fastjson.JSONObject.parseObject(j.toString(), Login.class);
                		getCoreApplication().getPreferenceConfig().setBoolean("iflogin", true);
                		getCoreApplication().getPreferenceConfig().setString("user_photo",login.getContent().getHeadPortrait());
                		getCoreApplication().getPreferenceConfig().setString("user_name",username.getText().toString());
                		getCoreApplication().getPreferenceConfig().setString("user_id",login.getContent().getUserId());
                		getCoreApplication().getPreferenceConfig().setString("token", token);
                		// Gives the token and user id to BaseNetInterface for later requests.
                		BaseNetInterface.addHeader(token, login.getContent().getUserId());
                		getCoreApplication().getPreferenceConfig().setString("password",MD5Util.MD5(pwd.getText().toString()));
                		
                		/**
						 * 发送登录成功广播
						 */
						sendBroadcast(new Intent("userloginsuccess"));

						startActivity(new Intent(LoginActivity.this, HomePageActivity.class));
						bindJPush();
						finish();
						/**
						 * 获取订阅列表
						 */
						getMySubscribe();
                	}else{
                		CustomToast.showToast(getApplicationContext(), content);
                	}
                } catch (Exception e) {
					e.printStackTrace();
				}
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideProgress();
            }
        });
		
	}
	
	/**
	 * 获取订阅列表
	 */
	private void getMySubscribe(){
		// The id comes from preferences, not the login reply, so this must run after user_id is
		// saved; an empty string is sent if the key is missing.
		String user_id = getCoreApplication().getPreferenceConfig().getString("user_id", "");
		BaseNetInterface.getMySubscribe(LoginActivity.this, user_id, new JsonHttpResponseHandler(){
			
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray content) {
                super.onSuccess(statusCode, headers, content);
                
                LogUtil.getLogger().d(content.toString());
                // The array is parsed into MySubscribe objects and each cid is collected; a null
                // or empty list skips the loop.
                List<MySubscribe> mySubscribe = com.alibaba.fastjson.JSONArray.parseArray(content.toString(), MySubscribe.class);
                
                if(mySubscribe != null && mySubscribe.size()>0){
	                List<String> cids = new ArrayList<>();
	                int size = mySubscribe.size();
	                for(int i=0; i<size; i++){
	                	cids.add(mySubscribe.get(i).getCid());
	                }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
		});
	}
	
	/**
	 * Runs after a 300 ms delay on a new Timer thread. The status "open" forces the soft keyboard
	 * to show for editText; any other value hides it using the field's window token.
	 */
	public static void KeyBoard(final EditText editText, final String status) {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager m = (InputMethodManager) editText.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				if (status.equals("open")) {
					m.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
				} else {
					m.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				}
			}
		}, 300);
	}
}
