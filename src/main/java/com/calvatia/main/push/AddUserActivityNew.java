/*
 * Binds a candidate through a plugin-supplied web page instead of native input fields. onCreate
 * reads the plugin extra and loads the page URL, adding the plugin id and the stored user id as
 * query parameters. Links followed inside the page stay in the same WebView. Back returns
 * RESULT_OK and broadcasts "userloginsuccess" so listeners refresh.
 */
package com.calvatia.main.push;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.utils.LogUtil;

public class AddUserActivityNew extends CommonActivity {
	private WebView webView;
	private LinearLayout inputLayout;
	private HomePagePlugin plugin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_adduser_new);
		plugin = (HomePagePlugin) getIntent().getSerializableExtra("plugin");
		// The "plugin" extra is required; it is dereferenced here.
		LogUtil.getLogger().d(plugin.getExamtype() + "=======" + plugin.getTemplateId());
		findView();
		addListener();
		loadURL();
	}

	private void findView() {
		inputLayout = (LinearLayout) findViewById(R.id.input_layout);
		webView = (WebView) findViewById(R.id.pluginBangUrl);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
		// Unlike the native form, the refresh broadcast is sent on every back press, not only
		// after a successful bind.
		sendBroadcast(new Intent("userloginsuccess"));
		finish();
	}

	private void addListener() {
	}

	// 绑定考生入口界面
	@SuppressLint("SetJavaScriptEnabled")
	private void loadURL() {
		// Colour 0 is fully transparent, so the layout behind shows through.
		webView.setBackgroundColor(0);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().supportMultipleWindows();
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 首页插件地址
		if (plugin.getInterfaceadds() == null || "".equals(plugin.getInterfaceadds())) {
			// With a null or empty address the page is never loaded, and the WebView stays blank.
			CustomToast.showToast(getApplicationContext(), "插件HTML5地址配置有误");
			return;
		}

		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");

		// Plain concatenation: the address A, plugin id P and user id U give
		// A?pluginid=P&userid=U, with no escaping.
		webView.loadUrl(plugin.getInterfaceadds() + "?pluginid=" + plugin.getId() + "&userid=" + userId);
		webView.setWebViewClient(new WebViewClient() {
			// Reapplies the settings, prefers cached content over the network, and loads the link
			// in this view; returning true keeps it out of an external browser.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.getSettings().setJavaScriptEnabled(true);
				view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				view.getSettings().supportMultipleWindows();
				view.getSettings().setSupportZoom(false);
				view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				view.loadUrl(url);
				return true;
			};
		});
		// A plain WebChromeClient gives the page's JavaScript dialogs the WebView's default
		// handling.
		webView.setWebChromeClient(new WebChromeClient());
	}
}
