/*
 * Shows one policy in full. The policy passed in the extras supplies the id, loadData requests the
 * detail, and the callback either sends the user to the login screen or fills the title, time and
 * HTML body. detail is set only inside that callback, so initView runs after the response arrives
 * and after findView has bound the views. showShare sets up a one-key share dialog for a URL.
 * ShareContentCustomize sets that URL as both the image and the link for three named platforms.
 */
package com.calvatia.main.flow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.model.HPPFlowPolicies;
import com.calvatia.activitys.model.HPPFlowPoliciesDetail;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 程序会用到的Activity
 * 
 * 
 */
public class PoliciesDetailActivity extends CommonActivity {

	private TextView title ;
	private TextView time ;
	private WebView webView ;
	
	private HPPFlowPolicies policies ;
	private HPPFlowPoliciesDetail detail ;
	private String html ;
	private String name ;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_policies_detail);
		getExtra();
		findView();
		addListener();
		loadData();
	}
	
	private void getExtra(){
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			policies = (HPPFlowPolicies) bundle.getSerializable("policies");
			name = bundle.getString("name");
		}
	}
	
	private void findView(){
		findTitle();
		title = (TextView) findViewById(R.id.title) ;
		time = (TextView) findViewById(R.id.time) ;
		webView = (WebView) findViewById(R.id.webview) ;
		top_commit.setImageResource(R.drawable.fenxiangandroid1);
		// The share button gets its icon here but stays hidden.
		top_commit.setVisibility(View.GONE);
	}
    
	private void initView(){
		top_text.setText(name+"政策");
		title.setText(detail.getTitle());
		time.setText(detail.getCreatetime());
		html = detail.getContent() ;
		// loadData 按URL编码解析，先转义%再转义#
		html =html.replaceAll("%", "%25");
		// Percent signs are escaped first so that the %23 written here is not escaped again; for
		// example "50% #1" becomes "50%25 %231", which the WebView decodes back to the original
		// text.
		html = html.replaceAll("#", "%23");
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.loadData(html, "text/html; charset=UTF-8", null);
	}
    
	/**
	 * 添加监听 
	 */
	private void addListener(){
		/**  左上角返回*/
		top_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PoliciesDetailActivity.this.finish();
			}
		});
		top_commit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		
	}
	
	private void loadData(){
		BaseNetInterface.getFlowPoliciesDetail(this, policies.getId(), new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A missing or null key becomes an empty string, so the -1 comparison below
					// never runs on null.
					String result = response.isNull("result") ? "" : response
							.getString("result");
					String content = response.isNull("content") ? "" : response
							.getString("content");
					// A result of -1 shows the server's content message and opens the login
					// screen, and initView is not called, so the detail views stay empty.
					if (result.equals("-1")) {
						CustomToast.showToast(PoliciesDetailActivity.this,
								content);
						Intent intent = new Intent(PoliciesDetailActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}else{
						// The whole response object, not a nested field, is mapped onto the detail
						// model.
						detail = com.alibaba.fastjson.JSONObject.parseObject(response.toString(),HPPFlowPoliciesDetail.class);
						initView();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void showShare(String url) {
		  // The share SDK is initialised before the dialog is built.
		  ShareSDK.initSDK(this);
		  OnekeyShare oks = new OnekeyShare();
		  //关闭sso授权
		  oks.disableSSOWhenAuthorize(); 
		  
		  // 标题
		  oks.setTitle("分享");
		  // 标题链接
		  oks.setTitleUrl(url);
		  // 分享文本
		  oks.setText(url);
		  oks.setShareContentCustomizeCallback(new ShareContentCustomize(url));
		  // 评论
		  oks.setComment("我是测试评论文本");
		  // 网站名称
		  oks.setSite(getString(R.string.app_name));
		  // 网站地址
		  oks.setSiteUrl(url);
		// 启动分享GUI
		  oks.show(this);
	}
	public class ShareContentCustomize implements ShareContentCustomizeCallback{
		private String url ;
		public ShareContentCustomize(String url){
			this.url = url ;
		}
		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			// Custom platforms keep the parameters OnekeyShare already set.
			if(platform instanceof CustomPlatform){
				
			}else{
				// For these three platform names, the shared URL is used as both the image URL and
				// the link URL.
				if("Wechat".equals(platform.getName()) || "WechatMoments".equals(platform.getName()) || "WechatFavorite".equals(platform.getName()))
				{
					paramsToShare.setImageUrl(url);
					paramsToShare.setUrl(url);
				}
			}
		}
	
	}
}
