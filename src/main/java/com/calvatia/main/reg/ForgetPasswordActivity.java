/*
 * Lets a user reset the login password using a phone number and an SMS code. The code button
 * checks the number, then starts a 60-second countdown thread that shares the butEnable flag with
 * getVer, and requests a RESET-type code. Submit checks the fields and sends the reset request.
 * The reply carries a cmdId, which handlerRsp polls every 500 ms until the command reports SUCCESS
 * or ERROR or 30 seconds pass. Every reply is turned into JSON by getJsonFromXML, whether it comes
 * back as XML or as JSON.
 */
package com.calvatia.main.reg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.util.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Date;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 找回登录密码
 */
public class ForgetPasswordActivity extends CommonActivity{
	
	private EditText number;//账号
	private EditText question;//密保问题
	private EditText answer;//密保问题答案
	private EditText newpwd;//新密码
	private EditText repwd;//再次输入密码
	private EditText verification;//验证码
	private Button getvar_but;//获取验证码按钮
	private Button submit;//提交
	/**
	 * True when a new code may be requested. getVer sets it false and rThread sets it back at the
	 * end of the countdown, so it is the only guard against repeated code requests.
	 */
	private boolean butEnable=true;//按钮状态
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		
		findView();
		addListener();
	}
	
	/**
	 * 引入控件
	 */
	private void findView(){
		
		findTitle();//查找标题栏
		
		number = (EditText) findViewById(R.id.number);
		question = (EditText) findViewById(R.id.question);
		verification = (EditText) findViewById(R.id.verification);
		answer = (EditText) findViewById(R.id.answer);
		newpwd = (EditText) findViewById(R.id.newpwd);
		repwd = (EditText) findViewById(R.id.repwd);
		getvar_but = (Button) findViewById(R.id.getvar_but);
		submit = (Button) findViewById(R.id.submit);
		
		top_text.setText("找回密码");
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
		
		getvar_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getVer(number.getText().toString());
			}
		});
		
		/**
		 * 提交
		 * 设置新密码
		 */
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order and only the first failing one is shown, so an empty number
				// hides every later problem.
				if(number.getText().toString().equals("")){
					CustomToast.showToast(ForgetPasswordActivity.this, "手机号不能为空");
				}else if(verification.getText().toString().equals("")){
					CustomToast.showToast(ForgetPasswordActivity.this, "验证码不能为空");
				}else{
					// Both entries are trimmed, so leading or trailing spaces are neither counted
					// nor compared.
					String password = newpwd.getText().toString().trim();//密码
					String againPassword = repwd.getText().toString().trim();//再次确认此密码
					
					// Example: "abc12" stops at the length check. "abc12!" passes length but fails
					// the pattern, which allows only six or more ASCII letters and digits. The
					// repeat field is checked only after the password itself passes.
					if (password.length() == 0) {
						CustomToast.showToast(ForgetPasswordActivity.this, "新密码不能为空");
					} else if (password.length() < 6) {
						CustomToast.showToast(ForgetPasswordActivity.this, "密码不能少于6位");
					} else if (!Utils.checkStringStyle(password, "^[0-9A-Za-z]{6,}$")) {
						CustomToast.showToast(getApplicationContext(), "密码须由英文字母和数字组成");
					} else if (againPassword.length() == 0) {
						CustomToast.showToast(ForgetPasswordActivity.this, "再次确认密码不能为空");
					} else if (!password.equals(againPassword)) {
						CustomToast.showToast(ForgetPasswordActivity.this, "两次密码不一致");
					} else { // 重置密码接口
		
						try {
							resetPassword(password);
						} catch (JSONException e) {
							CustomToast.showToast(ForgetPasswordActivity.this, "操作失败，请稍后重试");
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	/**
	 * 重置密码
	 * @param password 密码
	 * @throws JSONException
	 */
	private void resetPassword(String password) throws JSONException{
		// The account and code are read from the fields at submit time, so edits made after
		// requesting the code are what get sent.
		JSONObject json=new JSONObject();
		json.put("password", password);
		json.put("account", number.getText().toString());
		json.put("secret", verification.getText().toString());
		
		// The reply only identifies a queued command; its outcome is read later through the cmdId
		// in that reply.
		BaseNetInterface.resetPasswdNew(ForgetPasswordActivity.this, number.getText().toString(), json, new TextHttpResponseHandler() {
			
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
            	
                // This is null if the body is neither usable XML nor JSON; handlerRsp then throws
                // and the catch below shows the generic failure toast.
                JSONObject response=getJsonFromXML(res);
                
                // Start of the polling window, taken when the first reply arrives rather than at
                // the click.
                long time = new Date().getTime();
                try {
					handlerRsp(response,time);
				} catch (Exception e) {
					CustomToast.showToast(getApplicationContext(), "操作失败，请稍后重试");
					e.printStackTrace();
				}
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    String responseString, Throwable throwable) {

            }
        });
	}

	/**
	 * 处理响应，轮询命令状态直到完成或超时
	 * @param j 响应
	 * @param time 开始时间
	 * @throws JSONException
	 */
	protected void handlerRsp(final JSONObject j,final long time) throws JSONException{
		// Every round compares against the same start time, so the 30000 ms limit covers all polls
		// together; at 500 ms between polls that allows at most about 60 rounds, fewer once
		// network time is added.
		long nowtime = new Date().getTime();
		int timeout = 30000;
		if (nowtime - time < timeout) {
			// Throws JSONException if the object has no cmdId; every caller catches it and shows
			// the failure toast.
			final String cmdid = j.getString("cmdId");
			BaseNetInterface.getResetPasswdNew(ForgetPasswordActivity.this, cmdid, new TextHttpResponseHandler() {
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, String res) {
	            	try{
	            		JSONObject jo=getJsonFromXML(res);
	    				String status=jo.getString("cmdStatus");
	    				// SUCCESS opens login and closes this screen, ERROR maps errorCode to a
	    				// message, and any other status schedules another poll.
	    				if("SUCCESS".equals(status)){
							startActivity(new Intent(ForgetPasswordActivity.this, LoginActivity.class));
							finish();
	    					CustomToast.showToast(getApplicationContext(), "修改成功");
	    				}else if("ERROR".equals(status)){
	    					int code = jo.getInt("errorCode");
	    					// Codes 1 and 6 and any unknown value share the generic message; 2
	    					// means no such account, 4 an expired code and 5 a wrong code.
	    					switch(code){
	    					case 1:
	    						CustomToast.showToast(getApplicationContext(), "操作失败，请稍后重试");
	    						break;
	    					case 2:
	    						CustomToast.showToast(getApplicationContext(), "账号不存在，请先注册");
	    						break;
	    					case 3:
	    						CustomToast.showToast(getApplicationContext(), "修改密码失败，请稍后重试");
	    						break;
	    					case 4:
	    						CustomToast.showToast(getApplicationContext(), "验证码过期");
	    						break;
	    					case 5:
	    						CustomToast.showToast(getApplicationContext(), "验证码错误");
	    						break;
	    					case 6:
	    						CustomToast.showToast(getApplicationContext(), "操作失败，请稍后重试");
	    						break;
	    					default:
	    						CustomToast.showToast(getApplicationContext(), "操作失败，请稍后重试");
	    						break;
	    					}
	    				}else{
	    					// The retry runs after 500 ms on the main looper and passes this
	    					// status reply as the next j, so the next poll reads cmdId from the
	    					// latest reply rather than the first one.
	    					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
	    						@Override
	    						public void run() {
	    							try {
	    								handlerRsp(jo,time);
	    							} catch (JSONException e) {
	    								CustomToast.showToast(getApplicationContext(), "操作失败，请稍后重试");
	    								e.printStackTrace();
	    							}
	    						}
	    					}, 500);
	    				}
	            	}catch(Exception e){
	            		CustomToast.showToast(getApplicationContext(), "操作失败，请稍后重试");
	            		e.printStackTrace();
	            	}
	            }
	            
	            @Override
	            public void onFailure(int statusCode, Header[] headers,
	                    String responseString, Throwable throwable) {

	            }
	        });
		}else{
			CustomToast.showToast(getApplicationContext(), "操作超时，请稍后重试");
		}
	}
	
	/**
	 * 获取验证码
	 * @param mobileNo
	 */
	private void getVer(String mobileNo) {
		// Example: "13812345678" matches, since the 13 prefix plus any third digit is followed by
		// eight more digits for eleven in all. A number starting 154 fails, because the 15 branch
		// excludes 4.
		if(mobileNo.equals("")){
			CustomToast.showToast(ForgetPasswordActivity.this, "手机号不能为空");
		}else{
			String num = "^((13[0-9])|(17[0-9])|(19[0-9])|(14[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";
			Pattern mobileNoPattern = Pattern.compile(num);
			if(!mobileNoPattern.matcher(mobileNo).find()){
				CustomToast.showToast(ForgetPasswordActivity.this, "输入正确的手机号");
			}else{
				if(!butEnable){
					CustomToast.showToast(ForgetPasswordActivity.this, "60秒后再次尝试");
				}else{
					// The flag is cleared before the thread starts because rThread loops only
					// while it is false; started with the flag still true, the countdown would end
					// at once.
					butEnable=false;
					
					rThread rT = new rThread();
					rT.start();
					
					try {
						// The countdown is already running, so the button stays locked for the
						// full period even if this send fails.
						getVerForGetpwd();
					} catch (JSONException e) {
						CustomToast.showToast(ForgetPasswordActivity.this, "操作失败，请稍后重试");
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 发送验证码
	 * @throws JSONException
	 */
	private void getVerForGetpwd() throws JSONException{
		
		JSONObject json=new JSONObject();
		json.put("telephone", number.getText().toString());
		// The RESET type marks this request as being for a password reset on the shared code
		// endpoint.
		json.put("type", "RESET");
		
		BaseNetInterface.getVerForRegisterNew(ForgetPasswordActivity.this, json, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject j) {
                super.onSuccess(statusCode, headers, j);
                CustomToast.showToast(ForgetPasswordActivity.this, "发送成功");
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                CustomToast.showToast(ForgetPasswordActivity.this, "发送失败");
            }
        });
	}
	
	/**
	 * Countdown: index starts at 60, so the first pass shows 59 and each later pass shows one less
	 * after a one-second sleep. When index reaches 0, about 59 seconds after the click, it
	 * re-enables requests and restores the label, and the loop ends at the next check.
	 */
	class rThread extends Thread {

		int index=60;

		public rThread() {
		}

		@Override
		public void run() {
			
			while(!butEnable){
				index--;
				
				if(index<1){
					butEnable=true;
					// Label changes are posted with runOnUiThread because this loop runs off the
					// main thread.
					runOnUiThread(new Runnable() {
						public void run() {
							getvar_but.setText("获取验证码");
						}
					});
				}else{
					runOnUiThread(new Runnable() {
						public void run() {
							getvar_but.setText(index+"");
						}
					});
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 得到json
	 * @param res
	 * @return
	 */
	private JSONObject getJsonFromXML(String res){
		// Replies may be XML wrapped in a PasswdCommandDTO element or plain JSON. XML is tried
		// first; if parsing or unwrapping throws, the raw text is parsed as JSON. Returns null
		// when both attempts fail.
		JSONObject jo=null;
		
		try {
			jo=XML.toJSONObject(res);
			jo=jo.getJSONObject("PasswdCommandDTO");
			
		} catch (JSONException e) {
			e.printStackTrace();
			//如果不是xml格式再试试是否json
			try {
				jo=new JSONObject(res);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return jo;
	}
}
