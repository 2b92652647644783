/*
 * Runs one home-page plugin as a query screen, either as a native form or as an embedded web page.
 * onCreate takes the HomePagePlugin from the intent extras, binds views and listeners, and then
 * picks the mode by exam type. "101" shows the form; anything else hides the form and loads the
 * plugin's web address in the WebView. In form mode the search button encodes three inputs, checks
 * them and, by the plugin's template id, sends a score query or an admission-state query. Both
 * callbacks put the server's "result" text into tvContext or toast that nothing was found.
 */
package com.calvatia.main.query;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.utils.LogUtil;
import com.calvatia.utils.QEncodeUtil;
import com.calvatia.utils.StringUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 成绩查询，入学状态查询
 */
public class QueryActivity extends CommonActivity {
    private EditText edtKH;
    private EditText edtID;
    private EditText edtName;
    private EditText edtBMH;
    private Button search;
    private TextView tvContext;
    private TextView tvResult;
    private HomePagePlugin plugin;
    private WebView pluginQueryUrl;
    private TextView topTitle;

    /**
     * The lint suppression covers enabling JavaScript in initWebview and in its WebViewClient.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        // getExtra must run first because every later step reads plugin, and plugin stays null
        // when the intent has no extras.
        getExtra();
        findView();
        findTitle();
        addListener();
        topTitle = (TextView) findViewById(R.id.top_text);
        topTitle.setText(plugin.getName());
        // The constant is compared first, so a null exam type falls into the web branch instead of
        // throwing.
        if ("101".equals(plugin.getExamtype())) {
            initView();
        } else {
            initWebview();
        }
    }

    private void initWebview() {
        edtKH.setVisibility(View.GONE);
        edtID.setVisibility(View.GONE);
        edtName.setVisibility(View.GONE);
        edtBMH.setVisibility(View.GONE);
        search.setVisibility(View.GONE);
        tvContext.setVisibility(View.GONE);
        tvResult.setVisibility(View.GONE);
        pluginQueryUrl.setVisibility(View.VISIBLE);
        // JavaScript and script-opened windows are enabled for the plugin page. SINGLE_COLUMN fits
        // the page content into one column the width of the view.
        pluginQueryUrl.getSettings().setJavaScriptEnabled(true);
        pluginQueryUrl.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        pluginQueryUrl.getSettings().supportMultipleWindows();
        pluginQueryUrl.getSettings().setSupportZoom(true);
        pluginQueryUrl
                .getSettings()
                .setLayoutAlgorithm(
                        WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Only a non-null, non-empty address is loaded. Otherwise a toast reports the bad plugin
        // address and the WebView stays blank.
        if (plugin.getInterfaceadds() != null && !"".equals(plugin.getInterfaceadds())) {
            String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
            // The plugin id and the stored user id are appended as query parameters. For base
            // address A, plugin id 7 and user id u9, the page loaded is A?pluginid=7&userid=u9.
            // With no saved user id, userid is sent empty.
            pluginQueryUrl.loadUrl(plugin.getInterfaceadds() + "?pluginid="
                    + plugin.getId() + "&userid=" + userId);
            // Returning true after loading the URL itself keeps followed links inside this
            // WebView. Each such navigation also switches the cache mode to
            // LOAD_CACHE_ELSE_NETWORK, so later pages prefer cached copies.
            pluginQueryUrl.setWebViewClient(new WebViewClient() {//WebView网页设置为直接显示在当前页面
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.getSettings().setJavaScriptEnabled(true);
                    view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    view.getSettings().supportMultipleWindows();
                    view.getSettings().setSupportZoom(true);
                    view.getSettings().setLayoutAlgorithm(
                            WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    view.loadUrl(url);
                    return true;
                }
            });
            // A default WebChromeClient is set. Without one, the WebView ignores JavaScript
            // dialogs such as alert.
            pluginQueryUrl.setWebChromeClient(new WebChromeClient());
        } else {
            CustomToast.showToast(getApplicationContext(), "插件HTML5地址配置有误");
        }
    }

    /* 从上一页传递过来的值 */
    private void getExtra() {
        // Only the "plugin" key is read, and it must hold a serialized HomePagePlugin for the cast
        // to succeed.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            plugin = (HomePagePlugin) bundle.getSerializable("plugin");
        }
    }

    /*
     * 获取布局
     */
    private void findView() {
        findTitle();
        topTitle = (TextView) findViewById(R.id.top_text);
        edtKH = (EditText) findViewById(R.id.kh);
        edtID = (EditText) findViewById(R.id.sfz);
        edtName = (EditText) findViewById(R.id.name);
        edtBMH = (EditText) findViewById(R.id.bmh);
        search = (Button) findViewById(R.id.search);
        tvContext = (TextView) findViewById(R.id.context);
        tvResult = (TextView) findViewById(R.id.result);
        pluginQueryUrl = (WebView) findViewById(R.id.pluginQueryUrl);
    }

    /**
     * 添加监听器；
     */
    private void addListener() {
        top_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QueryActivity.this.finish();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String idCard = edtID.getText().toString().trim();
                String ZKZ = edtKH.getText().toString().trim();
                String BMH = edtBMH.getText().toString().trim();
                // Each input is encoded before validation, so the emptiness check below runs on
                // the encoded strings rather than the raw text.
                idCard = QEncodeUtil.encode(idCard);
                ZKZ = QEncodeUtil.encode(ZKZ);
                BMH = QEncodeUtil.encode(BMH);
                // All three fields are required. One blank value shows a toast and sends no
                // request.
                if (StringUtil.isEmptyString(idCard)
                        || StringUtil.isEmptyString(ZKZ)
                        || StringUtil.isEmptyString(BMH)) {
                    CustomToast.showToast(getApplicationContext(),
                            "身份证、准考证、报名号都不能为空!");
                    return;
                }
                // The template id chooses the request: "ScoreQuery" calls getScore and
                // "AdmissionQuery" calls loadEnrollState. Any other id makes the click do nothing.
                if (plugin.getTemplateId().equals("ScoreQuery")) {
                    getScore(plugin.getExamtype(), idCard, ZKZ, BMH, "1");
                } else if (plugin.getTemplateId().equals("AdmissionQuery")) {
                    loadEnrollState(plugin.getExamtype(), idCard, ZKZ, BMH, "1");
                }

            }

        });
    }

    /**
     * In form mode, edtKH, edtID, edtBMH, the search button and both result labels are shown,
     * while edtName and the WebView are hidden.
     */
    private void initView() {
        topTitle.setText(plugin.getName());
        edtKH.setVisibility(View.VISIBLE);
        edtID.setVisibility(View.VISIBLE);
        edtName.setVisibility(View.GONE);
        edtBMH.setVisibility(View.VISIBLE);
        search.setVisibility(View.VISIBLE);
        tvContext.setVisibility(View.VISIBLE);
        tvResult.setVisibility(View.VISIBLE);
        pluginQueryUrl.setVisibility(View.GONE);
    }

    /**
     * 入学状态查询
     *
     * @param examType
     * @param sfz
     * @param zkzh
     * @param bmh
     * @param xm
     */
    private void loadEnrollState(String examType, String sfz, String zkzh,
                                 String bmh, String xm) {
        BaseNetInterface.getEnrollState(QueryActivity.this, examType, sfz, zkzh,
                bmh, xm, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        // A null or missing "result" counts as empty. Non-empty text is shown
                        // verbatim in tvContext; otherwise a toast says nothing was found yet and
                        // tvContext is hidden.
                        try {
                            LogUtil.getLogger().d(response.toString());
                            String result = response.isNull("result") ? ""
                                    : response.getString("result");
                            if (result.length() > 0) {
                                tvContext.setText(result);
                                tvContext.setVisibility(View.VISIBLE);
                            } else {
                                CustomToast.showToast(getApplicationContext(),
                                        "暂未查询到,请稍后再试");
                                tvContext.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        super.onSuccess(statusCode, headers, response);
                    }

                    // Only the string-body failure callback is overridden. It adds a log line of
                    // the raw body and shows nothing on screen.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        LogUtil.getLogger().d(responseString);
                    }

                });
    }

    /**
     * 成绩查询
     *
     * @param examType
     * @param sfz
     * @param zkzh
     * @param bmh
     * @param xm
     */
    private void getScore(String examType, String sfz, String zkzh, String bmh,
                          String xm) {
        // The reply is handled exactly as in loadEnrollState, with the same empty check, tvContext
        // update and toast; only the BaseNetInterface call differs.
        BaseNetInterface.getScore(QueryActivity.this, examType, sfz, zkzh, bmh,
                xm, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
                            LogUtil.getLogger().d(response.toString());
                            String result = response.isNull("result") ? ""
                                    : response.getString("result");

                            if (result.length() > 0) {
                                tvContext.setText(result);
                                tvContext.setVisibility(View.VISIBLE);
                            } else {
                                CustomToast.showToast(getApplicationContext(),
                                        "暂未查询到,请稍后再试");
                                tvContext.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        super.onSuccess(statusCode, headers, response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        LogUtil.getLogger().d(responseString);
                    }

                });
    }

}
