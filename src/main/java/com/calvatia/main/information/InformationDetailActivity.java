/*
 * Shows the detail screen for one information item. onCreate reads the item and its list position
 * from the launching Intent, binds and sets up the title bar, then asks the server for the detail.
 * The parsed reply is kept in informationDetail, which fills the title, time, source, favourite
 * icon and WebView, and which the favourite, share and back handlers all read once it has loaded.
 * Favourite taps send add or remove requests that update the flag and icon on success. Leaving the
 * screen broadcasts the position and the current favourite state.
 */
package com.calvatia.main.information;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.model.HPPInformationDetail;
import com.calvatia.activitys.model.HomePagePluginInformation;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.utils.DialogUtil;
import com.calvatia.utils.LogUtil;
import com.calvatia.utils.TimeUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 资讯详情
 */
public class InformationDetailActivity extends CommonActivity {

	/**
	 * Item passed in under the "info" extra; its id keys the detail request and both favourite
	 * calls, and onCreate logs that id at once, so a missing extra throws there.
	 */
	private HomePagePluginInformation info;
    /**
     * Null until loadData succeeds; the back, share and favourite handlers check it before acting
     * on it.
     */
    private HPPInformationDetail informationDetail;
	private TextView title;
	private TextView time;
	private TextView source;
	private WebView webView;
    
    private String html;
    /**
     * List position from the "point" extra, -1 when absent, sent back unchanged in the refresh
     * broadcast.
     */
    private int point = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_detail);
		info = (HomePagePluginInformation)getIntent().getSerializableExtra("info");
        point = getIntent().getIntExtra("point",-1);
		LogUtil.getLogger().d(info.getIid());
		// Views are bound before fillView and addListener use them, and loadData runs last so its
		// response can write into them.
		findView();
		fillView();
		addListener();
		loadData();
	}
	
	private void findView()
	{
		findTitle();
		title = (TextView)findViewById(R.id.title);
		time = (TextView)findViewById(R.id.time);
		source = (TextView)findViewById(R.id.source);
		webView = (WebView)findViewById(R.id.webview);
	}
	
	private void fillView()
	{
		top_text.setText("资讯详情");
		top_favor.setVisibility(View.VISIBLE);
		// Only the text form of the commit button is hidden here; fillWebView decides whether
		// top_commit is shown as the share button.
		top_commit_text.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
        // The broadcast goes out only after the detail has loaded; isFavor is true only for "1",
        // so a null, "0" or any other flag sends false.
        if(informationDetail != null)
        {
        	String isFaver = "";
        	if(informationDetail.getIsFaver()==null)
        	{
        		isFaver = "";
        	}
        	else
        	{
        		isFaver = informationDetail.getIsFaver();
        	}
            // The receiver gets the original list position with the final favourite state, taken
            // after any toggles made on this screen.
            Intent data = new Intent("refresh_information_collect");
            data.putExtra("point",point);
            data.putExtra("isFavor",isFaver.equals("1"));
            sendBroadcast(data);
        }
		finish();
	}
	
	private void addListener()
	{
		// Same broadcast-then-finish steps as onBackPressed, for the title-bar back button.
		top_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(informationDetail != null)
		        {
					String isFaver = "";
		        	if(informationDetail.getIsFaver()==null)
		        	{
		        		isFaver = "";
		        	}
		        	else
		        	{
		        		isFaver = informationDetail.getIsFaver();
		        	}
		            Intent data = new Intent("refresh_information_collect");
		            data.putExtra("point",point);
		            data.putExtra("isFavor",isFaver.equals("1"));
		            sendBroadcast(data);
		        }
				finish();
			}
		});

		top_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(informationDetail != null)
				{
					LogUtil.getLogger().d("http://share.example/wx/info/info_detail.shtml?infoId="+informationDetail.getIid());
					// The share link is the fixed page address plus the loaded item's id; before
					// loading, a tap does nothing.
					showShare("http://share.example/wx/info/info_detail.shtml?infoId="+informationDetail.getIid());
				}
			}
		});

		top_favor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Here a missing user_id defaults to "0" and is trimmed before comparing, so "0"
				// or " 0 " both count as logged out.
				String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "0");
				if(userId.trim().equals("0"))
					DialogUtil.showLoginDialog(InformationDetailActivity.this, "登录之后才能添加关注，是否前往登录?");
				else if(informationDetail != null){
					// As the icon shows it, a "0" or missing flag adds a favourite and any other
					// takes the remove path; before the detail has loaded a tap does nothing.
					if(informationDetail.getIsFaver() == null || informationDetail.getIsFaver().equals("0"))
						addFavor(info.getIid());
					else
						delFavor(info.getIid());
				}
			}
		});
	}
	
	//填充数据
	private void fillWebView(HPPInformationDetail detail)
	{
		// When isCustomPush is "1" the share button stays hidden; any other value, or null, shows
		// it with the share icon.
		if(detail.getIsCustomPush() != null && detail.getIsCustomPush().equals("1"))
		{
			top_commit.setVisibility(View.GONE);
		}
		else
		{
			top_commit.setImageResource(R.drawable.fenxiangandroid1);
			top_commit.setVisibility(View.VISIBLE);
		}
		title.setText(detail.getTitle());
		time.setText(TimeUtil.formatDate(detail.getAddTime()));
		// With an empty or null source the label keeps its layout text.
		if(detail.getSource() != null && detail.getSource().length() > 0)
			source.setText("来源:" + detail.getSource());
		
		// A null flag counts as "0", so the off icon shows; any value other than "0", e.g. "1",
		// shows the on icon.
		String isFaver = "";
		if (detail.getIsFaver() == null) {
			isFaver = "0";
		} else {
			isFaver = detail.getIsFaver();
		}
		top_favor.setImageResource(isFaver.equals("0")?R.drawable.collect_off:R.drawable.collect_on);
		
		// The content string is rendered as UTF-8 HTML with an empty base URL.
		webView.loadDataWithBaseURL("", detail.getContent(),"text/html", "utf-8", "");
	}
	
	   private static final String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
	    private static final String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
	    /**
	     * Matches one tag from "<" to the next ">", attributes included.
	     */
	    private static final String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式

	    /**
	     * @param htmlStr
	     * @return 删除Html标签
	     */
	    public static String delHTMLTag(String htmlStr) {
	    	// Null or empty input returns "". For "<p>a&amp;b </p>" the tags are removed, leaving
	    	// "a&amp;b ", then Html.fromHtml decodes the entity and trim gives "a&b".
	    	String str = "";
	    	if(htmlStr != null && htmlStr.length() > 0)
	    	{
		    	Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
		        java.util.regex.Matcher m_html = p_html.matcher(htmlStr);
		        htmlStr = m_html.replaceAll("");
		        str = Html.fromHtml(htmlStr).toString().trim();
		        
	    	}
	        return str;
	    }
	
	private void addFavor(String infoid)
	{
		// Here a missing user_id becomes "", unlike the "0" default used by the click handler.
		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
		BaseNetInterface.addFavorInformation(this, userId, infoid, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// A result of "-1" shows the server's content text and opens LoginActivity;
					// otherwise result must parse as an int, and a non-numeric value throws, is
					// caught and shows no toast.
					String result = response.isNull("result")?"":response.getString("result");
					String content = response.isNull("content")?"":response.getString("content");
					if (result.equals("-1")) {
						CustomToast.showToast(InformationDetailActivity.this, content);
						InformationDetailActivity.this.startActivity(new Intent(InformationDetailActivity.this,LoginActivity.class));
					}
					else{
						LogUtil.getLogger().d(response.toString());
						if (response.getInt("result") == 0) {
							CustomToast.showToast(InformationDetailActivity.this, "关注成功");
							// Keeping the local flag in step means the next tap takes the remove
							// path without reloading.
							informationDetail.setIsFaver("1");
							top_favor.setImageResource(R.drawable.collect_on);
							// The same "userloginsuccess" action is sent after both a successful
							// add and a successful remove.
							Intent intent = new Intent("userloginsuccess");
							InformationDetailActivity.this.sendBroadcast(intent);
						}
						else {
							CustomToast.showToast(InformationDetailActivity.this, "关注失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.getLogger().d(responseString);
				CustomToast.showToast(InformationDetailActivity.this, "关注失败");
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	
	private void delFavor(String infoid)
	{
		// Mirrors addFavor, sending the remove request and setting the flag back to "0" on
		// success.
		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
		BaseNetInterface.delFavorInformation(this, userId, infoid, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					String result = response.isNull("result")?"":response.getString("result");
					String content = response.isNull("content")?"":response.getString("content");
					if (result.equals("-1")) {
						CustomToast.showToast(InformationDetailActivity.this, content);
						InformationDetailActivity.this.startActivity(new Intent(InformationDetailActivity.this,LoginActivity.class));
					}
					else{
						LogUtil.getLogger().d(response.toString());
						if (response.getInt("result") == 0) {
							CustomToast.showToast(InformationDetailActivity.this, "取消关注成功");
							// Setting "0" makes the next tap add again and makes the back
							// broadcast report false.
							informationDetail.setIsFaver("0");
							top_favor.setImageResource(R.drawable.collect_off);
							Intent intent = new Intent("userloginsuccess");
							InformationDetailActivity.this.sendBroadcast(intent);
						}
						else {
							CustomToast.showToast(InformationDetailActivity.this, "取消关注失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.getLogger().d(responseString);
				CustomToast.showToast(InformationDetailActivity.this, "取消关注失败");
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
		

	private void loadData()
	{
		// The userId parameter is added only when a user id is stored, so a logged-out request
		// carries none.
		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
		RequestParams params = new RequestParams();
		if(userId.length()>0)
			params.put("userId", userId);
		BaseNetInterface.getInfoDetail(this, info.getIid(), params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					String result = response.isNull("result")?"":response.getString("result");
					String content = response.isNull("content")?"":response.getString("content");
					if (result.equals("-1")) {
						CustomToast.showToast(InformationDetailActivity.this, content);
						InformationDetailActivity.this.startActivity(new Intent(InformationDetailActivity.this,LoginActivity.class));
					}
					else{
						// The whole response object is mapped onto HPPInformationDetail with
						// fastjson; a parse or fill exception is caught below and leaves the
						// screen unfilled.
						informationDetail = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), HPPInformationDetail.class);
						fillWebView(informationDetail);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Failure shows nothing, so the screen stays empty and the favourite, share and
				// back handlers skip their detail-dependent work.
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	
	private void showShare(String url) {
		// ShareSDK is initialised on each share, before the share dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// title标题
		oks.setTitle(informationDetail.getTitle() == null?"":informationDetail.getTitle());
		// titleUrl跳转链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(url);

		// The per-platform callback overrides the generic title, text and URL set around it.
		oks.setShareContentCustomizeCallback(new ShareContentCustomize(url));
		// comment是对这条分享的评论
		oks.setComment("");
		// site是分享此内容的网站名称
		oks.setSite(InformationDetailActivity.this.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		oks.show(this);

	}
	
	/**
	 * Reads the outer activity's informationDetail when a platform is picked; it is non-null
	 * because sharing only starts after the detail has loaded.
	 */
	public class ShareContentCustomize implements
			ShareContentCustomizeCallback {
		private String url;
		public ShareContentCustomize(String url) {
			this.url = url;
		}
		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Custom platforms keep the generic parameters unchanged.
				if (platform instanceof CustomPlatform) {

				} else if ("Wechat".equals(platform.getName())
						|| "WechatFavorite".equals(platform.getName())) {
					// The two Wechat names get a webpage share with the launcher icon as its
					// image, the page URL, and the title as text.
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					Bitmap bmp=BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
					paramsToShare.setImageData(bmp);
					paramsToShare.setUrl(url);
					paramsToShare.setText(informationDetail.getTitle() == null?"":informationDetail.getTitle());
				} else if ("WechatMoments".equals(platform.getName())) {
					paramsToShare.setImageData(BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher));
					 paramsToShare.setUrl(url);
					 paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					 // For this platform the title field, not the text, carries the item title.
					 paramsToShare.setTitle(informationDetail.getTitle() == null?"":informationDetail.getTitle());
				} else if ("SinaWeibo".equals(platform.getName())) {
					String text = (informationDetail.getTitle() == null?"":informationDetail.getTitle()) + " " + url;
					paramsToShare.setText(text);
				} else if ("QZone".equals(platform.getName())) {

					// This branch only switches to a webpage share with the launcher icon and
					// keeps the generic title and URL.
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setImageData(BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher));
				}

		}
	}
}
