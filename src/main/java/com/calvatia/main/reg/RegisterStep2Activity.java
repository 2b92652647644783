/*
 * Runs a password-only registration form for a phone number handed in by the previous screen, then
 * logs the user in on success. The submit listener validates both password fields, hides the
 * keyboard and calls regist, which posts the number, hashed password and device details. A result
 * of "0" stores login state and token in the app preferences, broadcasts the login, opens the home
 * screen and finishes. A result of "-1" shows the server message and opens login, and anything
 * else only shows the message.
 */
package com.calvatia.main.reg;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.HomePageActivity;
import com.calvatia.main.R;
import com.calvatia.main.util.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善信息
 */
public class RegisterStep2Activity extends CommonActivity {
    EditText pwd1;// 密码
    EditText pwd2;// 密码
    EditText question;// 问题
    EditText answer;// 答案
    Button submit;
    /**
     * Filled from the "phoneNum" extra in onCreate and used as the account name; it is null when
     * the extra is absent.
     */
    String phoneNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step2);
        phoneNum = getIntent().getStringExtra("phoneNum");
        findView();
        addListener();
    }

    private void findView() {
        findTitle();
        pwd1 = (EditText) findViewById(R.id.pwd1);
        pwd2 = (EditText) findViewById(R.id.pwd2);
        question = (EditText) findViewById(R.id.question);
        answer = (EditText) findViewById(R.id.answer);
        submit = (Button) findViewById(R.id.submit);
        // Hidden, yet regist still sends their text as the password question and answer.
        question.setVisibility(View.GONE);
        answer.setVisibility(View.GONE);
        top_text.setText("注册");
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
                String password = pwd1.getText().toString().trim();
                String againPassword = pwd2.getText().toString().trim();
                // Checks run in order and stop at the first failure with its own toast: present,
                // at least 6 characters, letters and digits only, confirmation present,
                // confirmation equal.
                if (password.length() == 0) {
                    CustomToast.showToast(RegisterStep2Activity.this,"密码不能为空");
                } else if (password.length() < 6) {
                    CustomToast.showToast(RegisterStep2Activity.this,"密码长度不能少于6位");
                } else if(!Utils.checkStringStyle(password, "^[0-9A-Za-z]{6,}$")){
                    CustomToast.showToast(RegisterStep2Activity.this, "密码须由英文字母和数字组成");
                }else if(againPassword.length() == 0){
                    CustomToast.showToast(RegisterStep2Activity.this,"确认密码不能为空");
                }else if (!password.equals(againPassword)) {
                    CustomToast.showToast(RegisterStep2Activity.this,"两次输入密码不一致");
                } else {
                    // 关闭键盘
                    KeyBoard(pwd1, "close");
                    KeyBoard(pwd2, "close");
                    // Sends pwd1's untrimmed text and an empty verification code.
                    regist(phoneNum,pwd1.getText().toString(),"");
                }
            }
        });
    }

    /**
     * 软键盘控制
     * */
    public static void KeyBoard(final EditText editText, final String status) {
        // Hides or shows the keyboard 300 ms later on a new Timer's thread; only the exact status
        // "open" shows it.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager m = (InputMethodManager) editText
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (status.equals("open")) {
                    m.showSoftInput(editText,
                            InputMethodManager.SHOW_FORCED);
                } else {
                    m.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        }, 300);
    }

    private void regist(final String username, final String pwd, String verification) {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM serial number is sent under the IMEI key and the subscriber id under MID.
        String imei = tm.getSimSerialNumber();
        String imsi = tm.getSubscriberId();

        RequestParams params = new RequestParams();
        params.put("mobileNo", username);
        // The password goes through MD5Util.MD5 here and again when stored after success, so the
        // saved value matches what was sent.
        params.put("password", MD5Util.MD5(pwd));
        params.put("verificationCode", verification);
        params.put("phoneModel", Build.MODEL);
        params.put("IMEI", imei);
        params.put("MID", imsi);
        params.put("passwordQuestion", question.getText().toString());
        params.put("passwordAnswer", answer.getText().toString());
        BaseNetInterface.registerDetail(this, params,
                new JsonHttpResponseHandler() {
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        String result = null;
                        String content = null;
                        String token = null;
                        try {
                            // Absent or JSON-null fields become empty strings, so a reply without
                            // result falls to the last branch and shows an empty message.
                            if (response.isNull("result")) {
                                result = "";
                            } else {
                                result = response.getString("result");
                            }
                            if (response.isNull("content")) {
                                content = "";
                            } else {
                                content = response.getString("content");
                            }
                            if (response.isNull("token")) {
                                token = "";
                            } else {
                                token = response.getString("token");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (result.equals("0")) {
                            CustomToast.showToast(
                                    getApplicationContext(), "注册成功");
                            // Login state, name, id and hashed password are stored before the home
                            // screen is started; the token is stored and added to request headers
                            // afterwards, still within this callback.
                            getCoreApplication().getPreferenceConfig().setBoolean("iflogin",true);
                            getCoreApplication().getPreferenceConfig().setString("user_photo", "");
                            getCoreApplication().getPreferenceConfig().setString("user_name", username);
                            getCoreApplication().getPreferenceConfig().setString("user_id", username);
                            getCoreApplication().getPreferenceConfig().setString("password", MD5Util.MD5(pwd));
                            // Receivers registered for the userloginsuccess action are told of the
                            // login through this broadcast.
                            sendBroadcast(new Intent("userloginsuccess"));
                            startActivity(new Intent(RegisterStep2Activity.this,HomePageActivity.class));
                            getCoreApplication().getPreferenceConfig().setString("token", token);
                            BaseNetInterface.addHeader(token,username);
                            bindJPush();
                            finish();
                        } else if (result.equals("-1")) {
                            CustomToast.showToast(
                                    getApplicationContext(), content);
                            // This screen is not finished, so going back from login returns here.
                            startActivity(new Intent(RegisterStep2Activity.this,LoginActivity.class));
                        } else {
                            CustomToast.showToast(
                                    getApplicationContext(), content);
                        }
                    }

                    // Network failures produce no toast.
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                    }
                });
    }

}
