/*
 * Runs the first registration screen: the user requests an SMS code, enters a password twice and
 * submits, and the result is fetched in two stages. getVer validates the number, locks the code
 * button through the shared butEnable flag and starts rThread's countdown before calling
 * getVerForRegister. On submit, the listener validates the fields and regist posts the account,
 * getting back a command id. handlerRsp then polls that command's status every 500 ms until it
 * reports SUCCESS or ERROR or 30 seconds pass. Server replies may be XML or JSON, so each one goes
 * through getJsonFromXML first.
 */
package com.calvatia.main.reg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.util.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 注册页面
 * */
public class RegisterStep1Activity extends CommonActivity {
    private EditText phonenum, verification;
    EditText pwd1, pwd2;
    private Button getverification, submit;
    private Button yscl;
    private Button sytk;
    private CheckBox checkbox;
    /**
     * Gate shared by getVer and rThread: getVer sets it false to start a lock, and rThread's loop
     * runs until it sets it back to true, which also ends that thread.
     */
    private boolean butEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findView();
        addListener();
    }

    /**
     * Must run after setContentView, because each findViewById searches the layout inflated there.
     */
    private void findView() {
        findTitle();
        phonenum = (EditText) findViewById(R.id.phonenum);
        verification = (EditText) findViewById(R.id.verification);
        pwd1 = (EditText) findViewById(R.id.password1);
        pwd2 = (EditText) findViewById(R.id.password2);
        getverification = (Button) findViewById(R.id.getvar_but);
        submit = (Button) findViewById(R.id.submit);
        yscl = (Button) findViewById(R.id.yscl);
        sytk = (Button) findViewById(R.id.sytk);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        top_text.setText("注册");
    }

    private void addListener() {
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both policy buttons open WebViewDetailActivity, passing its heading and page address in
        // the "title" and "url" extras.
        yscl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterStep1Activity.this,
                        WebViewDetailActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", BaseNetInterface.URL_PRIVACY);
                startActivity(intent);
            }
        });
        sytk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterStep1Activity.this,
                        WebViewDetailActivity.class);
                intent.putExtra("title", "使用条款");
                intent.putExtra("url", BaseNetInterface.URL_LICENSE);
                startActivity(intent);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure, each with its own
                // toast: terms accepted, password present, at least 6 characters, letters and
                // digits only, confirmation present, confirmation equal.
                if (checkbox.isChecked()) {
                    // Both passwords are trimmed, so leading or trailing spaces are neither
                    // counted nor sent.
                    String password = pwd1.getText().toString().trim();
                    String againPassword = pwd2.getText().toString().trim();

                    if (password.length() == 0) {
                        CustomToast.showToast(getApplicationContext(),
                                "密码不能为空");
                    } else if (password.length() < 6) {
                        // Reached for 1 to 5 characters, e.g. "abc12"; a six-character value such
                        // as "abc12!" passes this test and is rejected by the pattern below
                        // instead.
                        CustomToast.showToast(getApplicationContext(),
                                "密码长度不能少于6位");
                    } else if (!Utils.checkStringStyle(password,
                            "^[0-9A-Za-z]{6,}$")) {
                        CustomToast.showToast(getApplicationContext(),
                                "密码须由英文字母和数字组成");
                    } else if (againPassword.length() == 0) {
                        CustomToast.showToast(getApplicationContext(),
                                "确认密码不能为空");
                    } else if (!password.equals(againPassword)) {
                        CustomToast.showToast(getApplicationContext(),
                                "两次输入密码不一致");
                    } else {

                        // The keyboard is hidden before the phone and code check, so it closes
                        // even when that check fails; the hide itself happens 300 ms later on a
                        // Timer thread.
                        KeyBoard(pwd1, "close");
                        KeyBoard(pwd2, "close");

                        // Only empty fields are rejected here, without trimming; the phone format
                        // is checked only in getVer.
                        if (phonenum.getText().toString().equals("")
                                || verification.getText().toString()
                                .equals(""))
                            CustomToast.showToast(getApplicationContext(),
                                    "手机号和验证码不能为空");
                        else {
                            try {
                                regist(phonenum.getText().toString(),
                                        verification.getText().toString(), password);

                            } catch (JSONException e) {
                                CustomToast.showToast(getApplicationContext(), "操作失败，请稍后重试");
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    CustomToast.showToast(getApplicationContext(), "请先阅读条款");
                }
            }
        });
        getverification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw field text, so a number with surrounding spaces fails the
                // anchored pattern in getVer.
                getVer(phonenum.getText().toString());
            }
        });
    }

    /**
     * 软键盘控制
     * */
    public static void KeyBoard(final EditText editText, final String status) {
        // Each call creates its own Timer and does the work 300 ms later on that Timer's
        // background thread; only the exact status "open" shows the keyboard, any other value
        // hides it.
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

    /**
     * 验证手机号并请求验证码
     *
     * @param mobileNo
     */
    private void getVer(String mobileNo) {
        if (mobileNo.equals("")) {
            CustomToast.showToast(getApplicationContext(), "手机号不能为空");
        } else {
            // Accepts exactly 11 digits starting with 13, 14, 17, 18 or 19, or 15 followed by any
            // digit but 4; e.g. 13812345678 matches, while 15412345678 and 1381234567 do not.
            Pattern mobileNoPattern = Pattern
                    .compile("^((13[0-9])|(17[0-9])|(19[0-9])|(14[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
            if (!mobileNoPattern.matcher(mobileNo).find()) {
                CustomToast.showToast(getApplicationContext(), "请输入正确的手机号");
            } else {
                // While a countdown runs the request is refused, so only one code request and one
                // rThread exist per lock period.
                if (!butEnable) {
                    CustomToast.showToast(getApplicationContext(), "60秒后再次尝试");
                } else {
                    // The flag is cleared and the countdown started before the request, so the
                    // button stays locked for the full period even if sending fails.
                    butEnable = false;
                    new rThread().start();
                    try {
                        getVerForRegister();
                    } catch (JSONException e) {
                        CustomToast.showToast(getApplicationContext(), "操作失败，请稍后重试");
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Counts down off the UI thread and posts each label change through runOnUiThread, since views
     * may only be touched on the UI thread. index drops before each update, so the label shows 59
     * down to 1 a second apart; on the pass where index reaches 0 it restores the label and sets
     * butEnable, and the loop ends after that pass's sleep, about 60 seconds after start.
     */
    class rThread extends Thread {
        /**
         * Seconds left; the posted runnables read it when they run, not when they are posted.
         */
        int index = 60;

        public rThread() {

        }

        @Override
        public void run() {
            while (!butEnable) {
                index--;
                if (index < 1) {
                    butEnable = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getverification.setText("获取验证码");
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getverification.setText(String.valueOf(index));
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
     * Sends the trimmed password with the untrimmed phone number and code; the reply carries a
     * command id, not the final result, which handlerRsp then polls. onFailure is empty, so a
     * failed request shows no message.
     */
    private void regist(final String username, final String verification, final String password) throws JSONException{
        JSONObject params = new JSONObject();
        params.put("account", username);
        params.put("secret", verification);
        params.put("password", password);

        BaseNetInterface.registerNew(this, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String res) {
                JSONObject response = getJsonFromXML(res);
                try {
                    // The current time opens the 30-second polling window; any exception,
                    // including a null reply from getJsonFromXML, is only printed.
                    handlerRsp(response, new Date().getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
            }
        });
    }

    /**
     * Checks the time limit, then asks for the status of the command id found in response. The
     * first call gets the registerNew reply; later calls get the latest status reply and the same
     * start time, so the id is read from that reply each round. Example: with time fixed at T, a
     * status other than SUCCESS or ERROR at T+29.8 s schedules one more call, which at T+30.3 s
     * shows the timeout toast and stops.
     */
    protected void handlerRsp(final JSONObject response, long time) throws JSONException {
        Date now = new Date();
        if(now.getTime() - time >= 30000){
            CustomToast.showToast(getApplicationContext(),
                    "操作超时，请稍后重试");
            return;
        }
        String cmdid = response.getString("cmdId");
        BaseNetInterface.getRegisterResNew(this, cmdid, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                try {
                    JSONObject response = getJsonFromXML(res);
                    String status = response.getString("cmdStatus");
                    // The login screen is opened and this one finished, so the user signs in with
                    // the new account.
                    if ("SUCCESS".equals(status)) {
                        Intent intent = new Intent(RegisterStep1Activity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        CustomToast.showToast(getApplicationContext(),
                                "注册成功");
                    } else if ("ERROR".equals(status)) {
                        // errorCode is read only for ERROR: codes 2 and 3 show the account-exists
                        // message, 5 expired code, 6 wrong code, 7 to 9 failed user creation, and
                        // 1, 4 or any other value the generic failure message.
                        int code = response.getInt("errorCode");
                        switch (code) {
                            case 1:
                                CustomToast.showToast(getApplicationContext(),
                                        "注册失败，请稍后重试");
                                break;
                            case 2:
                                CustomToast.showToast(getApplicationContext(),
                                        "账号已存在");
                                break;
                            case 3:
                                CustomToast.showToast(getApplicationContext(),
                                        "账号已存在");
                                break;
                            case 4:
                                CustomToast.showToast(getApplicationContext(),
                                        "注册失败，请稍后重试");
                                break;
                            case 5:
                                CustomToast.showToast(getApplicationContext(),
                                        "验证码过期");
                                break;
                            case 6:
                                CustomToast.showToast(getApplicationContext(),
                                        "验证码错误");
                                break;
                            case 7:
                                CustomToast.showToast(getApplicationContext(),
                                        "创建用户失败，请稍后重试");
                                break;
                            case 8:
                                CustomToast.showToast(getApplicationContext(),
                                        "创建用户失败，请稍后重试");
                                break;
                            case 9:
                                CustomToast.showToast(getApplicationContext(),
                                        "创建用户失败，请稍后重试");
                                break;
                            default:
                                CustomToast.showToast(getApplicationContext(),
                                        "注册失败，请稍后重试");
                                break;
                        }
                    } else {
                        // 结果未就绪，稍后再次查询
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Runs on the main looper 500 ms later with the status reply
                                    // just parsed and the original time, so every round shares one
                                    // 30-second window.
                                    handlerRsp(response, time);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 500L);
                    }
                } catch (Exception e) {
                    // A parse error, missing field or null reply ends polling without a message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Called only from getVer after validation; it reads the phone field again, which holds the
     * same text because the call is synchronous on the UI thread. The toasts only report whether
     * the request itself succeeded.
     */
    private void getVerForRegister() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("telephone", phonenum.getText().toString());
        params.put("type", "REGISTER");
        BaseNetInterface.getVerForRegisterNew(this, params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                CustomToast.showToast(RegisterStep1Activity.this, "发送成功");
            }

            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString,
                        throwable);
                CustomToast.showToast(RegisterStep1Activity.this, "发送失败");
            }
        });
    }

    /**
     * Tries XML first and unwraps the AccountCommandDTO element; if parsing or the unwrap throws,
     * it parses the text as JSON and returns that object as is. Returns null when both fail, so
     * callers fail on their first field read.
     */
    private JSONObject getJsonFromXML(String res) {
        JSONObject response = null;
        try {
            response = XML.toJSONObject(res);
            response = response.getJSONObject("AccountCommandDTO");
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                response = new JSONObject(res);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return response;
    }
}
