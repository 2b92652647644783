/*
 * Shows one news article. The nid extra identifies it, and a request fetches its title, HTML body
 * and a push flag. fillView then renders the body in a WebView with caching off. The title-bar
 * button becomes a share button unless the article is flagged as a custom push, and sharing opens
 * a OnekeyShare dialog around a web address built from nid, with ShareContentCustomize adjusting
 * the payload per platform. contentTitle is set by the reply and read later by the share dialog
 * and the customizer.
 */
package com.calvatia.main.college;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class CollegeInformationDetailActivity extends CommonActivity {
	private TextView subTitle;
	private WebView webView;
	private String nid = "";
	private String title = "";

	private String contentTitle = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_college_information_detail);
		// Null extras become "", so the nid length check in the share listener cannot fail on
		// null.
		nid = getIntent().getStringExtra("nid") == null ? "" : getIntent().getStringExtra("nid");
		title = getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title");
		findView();
		addListener();
		getCollegeInformationDetail(nid);
	}

	private void findView() {
		findTitle();
		webView = (WebView) findViewById(R.id.wv1);
		subTitle = (TextView) findViewById(R.id.title);

		// The heading is fixed; the article's own title goes into subTitle once the reply arrives.
		top_text.setText("资讯详情");
	}

	private void fillView(String title,String content,String isCustomPush){
		// Only "1" hides the share button; any other value, including "" from a missing field,
		// shows it with the share icon.
		if (isCustomPush.equals("1")) {
			top_commit.setVisibility(View.GONE);
		}else{
			top_commit.setImageResource(R.drawable.fenxiangandroid1);
			top_commit.setVisibility(View.VISIBLE);
		}
		
		subTitle.setText(title);
		WebSettings cws = webView.getSettings();
		// 禁掉缓存
		cws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The HTML body string is loaded directly with an empty base URL; utf-8 lets non-ASCII
		// text display correctly.
		webView.loadDataWithBaseURL("", content, "text/html", "utf-8", "");
	}
	
	private void addListener() {
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		top_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing is offered only when nid is non-empty, because the shared address is
				// built from it.
				if (nid.length()>0) {
					LogUtil.getLogger().d("http://service.college.example/wx/info/info_detail.shtml?infoId="+nid);
					showShare("http://service.college.example/wx/info/info_detail.shtml?infoId="+nid);
				}
			}
		});
	}
	
	/**
	 * 获取资讯详情
	 * @param nid
	 */
	private void getCollegeInformationDetail(String nid) {
		// Missing fields become "", and the title is stored in contentTitle so the share code can
		// use it later.
		BaseNetInterface.getCollegeInformationDetailNew(this, nid, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					String content = response.isNull("content")?"":response.getString("content");
					contentTitle = response.isNull("title") ? "" : response.getString("title");
					String isCustomPush = response.isNull("isCustomPush") ? "" : response.getString("isCustomPush");
					fillView(contentTitle, content,isCustomPush);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	
	/**
	 * 分享
	 */
	private void showShare(String url) {
		// The same address serves as the title link, the body text and the site address. The title
		// is contentTitle, which is still "" if the article reply has not arrived.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
		oks.setTitle(contentTitle);
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(url);
		oks.setShareContentCustomizeCallback(new ShareContentCustomize(url));
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(url);

		// 启动分享GUI
		oks.show(this);
	}
	
	/**
	 * 分享内容自定义
	 */
	public class ShareContentCustomize implements ShareContentCustomizeCallback{

		private String url;
		
		public ShareContentCustomize(String url) {
			this.url = url;
		}
		
		/**
		 * Custom platforms keep the default parameters. The first three names checked switch to a
		 * webpage share carrying the url. The last name checked gets text made of the title, a
		 * space and the url, for example "Admission plan " followed by the address.
		 */
		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			if (platform instanceof CustomPlatform) {

			} else if ("Wechat".equals(platform.getName())
					|| "WechatMoments".equals(platform.getName())
					|| "WechatFavorite".equals(platform.getName())) {

				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				paramsToShare.setUrl(url);
			} else if ("SinaWeibo".equals(platform.getName())) {
				//设置分享内容
				paramsToShare.setText(contentTitle + " " + url);
			}
		}
	}
}
