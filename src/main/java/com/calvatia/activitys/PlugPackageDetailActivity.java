/*
 * Shows the details of one plugin package and lets the user enable or disable it, like it, open
 * its pay screen, or open one of its plugins. onCreate binds views and listeners in init, then
 * initData reads the package from the launching intent and requests its full detail from the
 * server. The response replaces the shared detail field, and initView fills the screen, which
 * stays invisible until then. The enable, disable and like handlers all read and update that same
 * detail object, so their branches depend on what the last server response or toggle left in it. A
 * server result of "-1" on load or on like shows the returned message and opens the login screen.
 */
package com.calvatia.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.devsmart.android.ui.HorizontalListView;
import com.calvatia.activitys.imageloader.helper.ImageLoaderHelper;
import com.calvatia.activitys.model.Plug;
import com.calvatia.activitys.model.PlugPackage;
import com.calvatia.activitys.model.PlugPackageDetail;
import com.calvatia.activitys.model.Plugin;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.adapter.MPlugAdapter;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.main.view.ExpandableTextView;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PlugPackageDetailActivity extends CommonActivity{
	private PlugPackage plugPackage;
	/**
	 * Holds the package state: an empty instance from initData until the server body is parsed
	 * into it, after which setPlugEnable and setPlugDisable flip its used flag locally when the
	 * server returns result 0.
	 */
	private PlugPackageDetail detail;
	private ImageButton plugPay;
	private ExpandableTextView expTVDetail,expTVInfo;
	private TextView plugRelevantTip,plugName,plugFrom,stateImg,plugFaverCount;
	private HorizontalListView listview;
	private ArrayList<String> keys;
	private ArrayList<HashMap<String,Object>> contents;
	private ArrayList<Plugin> plugins;
	private BaseAdapter mAdapter;
	private ImageLoader imageLoader;
	private ImageView plugIcon,freeOrNot,vip,plugFaver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plug_package_detail);
		// init must run before initData, because the network callbacks write into the views that
		// init looks up.
		init();
		initData();
	}
	
	private void init(){
		// Hidden until the detail request succeeds, so the unfilled views are never shown.
		findViewById(R.id.plug_package_detail_layout).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.plug_titlebar).findViewById(R.id.top_text)).setText("插件包详情");
		((ImageButton)findViewById(R.id.plug_titlebar).findViewById(R.id.top_back)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlugPackageDetailActivity.this.finish();
			}
		});
		
		plugPay=(ImageButton)findViewById(R.id.plug_pay);
		plugPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlugPackageDetailActivity.this, PlugPayActivity.class);
				// Passes the current detail object and type 0 to the pay screen; if tapped before
				// loading finishes, this is still the empty instance created in initData.
				intent.putExtra("package", detail);
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});
		
		((TextView)findViewById(R.id.text_detail).findViewById(R.id.title)).setText("简介:");
		((TextView)findViewById(R.id.text_info).findViewById(R.id.title)).setText("使用期限:");
		expTVDetail=(ExpandableTextView)findViewById(R.id.text_detail).findViewById(R.id.expand_text_view);
		expTVInfo=(ExpandableTextView)findViewById(R.id.text_info).findViewById(R.id.expand_text_view);
		listview=(HorizontalListView)findViewById(R.id.plug_relevant_package).findViewById(R.id.plug_listview);
		plugRelevantTip=(TextView)findViewById(R.id.plug_relevant_package).findViewById(R.id.plug_content_tip);
		plugRelevantTip.setText("包含插件");
		plugIcon=(ImageView)findViewById(R.id.plug_icon);
		freeOrNot=(ImageView)findViewById(R.id.freeornot);
		vip=(ImageView)findViewById(R.id.vip);
		plugName=(TextView)findViewById(R.id.plug_name);
		plugFrom=(TextView)findViewById(R.id.plug_from);
		stateImg=(TextView)findViewById(R.id.state_img);
		plugFaverCount=(TextView)findViewById(R.id.plug_faver_count);
		plugFaver=(ImageView)findViewById(R.id.plug_faver);
		
		plugFaver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Liking requires the package to be enabled; used == 0 only shows a toast and
				// sends no request.
				if (detail.getUsed() == 0) {
					CustomToast.showToast(getApplicationContext(), "您未启用该插件包,请先启用");
				} else {
					String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
					BaseNetInterface.plugPackageFavor(PlugPackageDetailActivity.this, userId, detail.getId(), new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
							try {
								// Missing or null result and content fields become empty strings,
								// so only an explicit "-1" takes the login branch.
								String result=response.isNull("result")?"":response.getString("result");
								String content=response.isNull("content")?"":response.getString("content");
								if (result.equals("-1")){
									CustomToast.showToast(PlugPackageDetailActivity.this, content);
									startActivity(new Intent(PlugPackageDetailActivity.this,LoginActivity.class));
								} else {
									// Any other result reads the new total from body.counts; for
									// example, counts 12 sets the label to "12赞" and switches the
									// icon to the liked drawable. If body or counts is absent, the
									// lookup throws and the catch shows the repeat-like toast
									// instead.
									JSONObject body=response.getJSONObject("body");
									int count= body.getInt("counts");
									plugFaverCount.setText(count+"赞");
									plugFaver.setImageResource(R.drawable.plug_info_fave);
								}
							} catch (JSONException e) {
								CustomToast.showToast(getApplicationContext(), "不能重复点赞");
								e.printStackTrace();
							}
							super.onSuccess(statusCode, headers, response);
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
						}
						
					});
				}
				
			}
		});
		
		stateImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// used 0 with isfee 1 enables only when payed is 1 and otherwise just toasts; free
				// packages enable directly; used 1 disables. Any other used value does nothing.
				if (detail.getUsed() == 0) { // 取消--->启用
					if (detail.getIsfee() == 1) { //收费
						if (detail.getPayed() == 1) { //已付款--->启用
							setPlugEnable(detail.getId());
						} else { //未付款--->去购买
							CustomToast.showToast(getApplicationContext(), "收费插件包请先购买");
						}
					} else { //免费
						setPlugEnable(detail.getId());
					}
				} else if (detail.getUsed() == 1) { //启用--->取消
					setPlugDisable(detail.getId());
				}
			}
		});
	}
	
	private void initData(){
		detail = new PlugPackageDetail();
		// ImageLoader is a shared instance; init configures it with defaults for this context
		// before initView calls displayImage.
		imageLoader=ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Requires the launching intent to carry a serializable PlugPackage under "package"; only
		// its id is used, for the detail request.
		plugPackage=(PlugPackage)this.getIntent().getExtras().getSerializable("package");
		showProgress();
		
		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
		BaseNetInterface.getPlugPackageDetail(this, plugPackage.getId(), userId, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				// Progress is hidden before parsing, so the login and error paths also leave no
				// spinner; onFailure hides it as well.
				hideProgress();
				try {
					String result=response.isNull("result")?"":response.getString("result");
					String content=response.isNull("content")?"":response.getString("content");
					if (result.equals("-1")){
						CustomToast.showToast(PlugPackageDetailActivity.this, content);
						startActivity(new Intent(PlugPackageDetailActivity.this,LoginActivity.class));
					} else {
						JSONObject jo = response.getJSONObject("body");
						// Replaces the placeholder detail so later click handlers see the server's
						// flags. The layout becomes visible only if parsing and initView finish
						// without a JSONException.
						detail = PlugPackageDetail.getPlugPackageDetailFromJSON(jo);
						initView(detail);
						findViewById(R.id.plug_package_detail_layout).setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					CustomToast.showToast(getApplicationContext(), "获取数据失败");
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				CustomToast.showToast(getApplicationContext(), "获取数据失败");
				hideProgress();
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
		});
	}
	
	/**
	 * The parameter shadows the field. From initData they are the same object, so the item click
	 * listener below reads the plugin list from this loaded detail.
	 */
	private void initView(final PlugPackageDetail detail){
		imageLoader.displayImage(detail.getImg(), plugIcon, ImageLoaderHelper.circleOptions);
		plugName.setText(detail.getName());
		plugFrom.setText(detail.getProvider());
		// Free packages hide the fee badge, buy button and expiry section. Paid packages show the
		// badge and hide the buy button when enabled or already paid. In the remaining case (paid,
		// not enabled, not paid), the button keeps whatever visibility it already had.
		if (detail.getIsfee() == 0) { //不收费
			freeOrNot.setVisibility(View.GONE);
			plugPay.setVisibility(View.GONE);
			findViewById(R.id.text_info).setVisibility(View.GONE);
		} else { //收费
			freeOrNot.setVisibility(View.VISIBLE);
			if (detail.getUsed() == 1) { //已启用
				plugPay.setVisibility(View.GONE);
			} else { //未启用
				if (detail.getPayed() == 1) { //已付款
					plugPay.setVisibility(View.GONE);
				}
			}
		}
		if (detail.getIsVip() == 0) { //非vip
			vip.setVisibility(View.GONE);
		} else { //vip
			vip.setVisibility(View.VISIBLE);
			imageLoader.displayImage(detail.getVipimg(), vip);
		}
		if (detail.getIsfavor() == 1) {
			plugFaver.setImageResource(R.drawable.plug_info_fave);
		} else {
			plugFaver.setImageResource(R.drawable.plug_info_notfave);
		}
		plugFaverCount.setText(detail.getFavorCount() + "赞");
		
		// The two drawables mark the not-enabled (used 0) and enabled states; setPlugEnable and
		// setPlugDisable swap the same pair.
		if(detail.getUsed() == 0) {
			stateImg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plug_checked_, 0);	
		} else {
			stateImg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plug_checked, 0);
		}
		
		expTVDetail.setText(detail.getDescription());
		expTVInfo.setText(detail.getExpirydate());
		plugins = detail.getPlugins();
		// An adapter is set only when the package has at least one plugin; a null or empty list
		// leaves the list without one.
		if (plugins != null && plugins.size() > 0){
			mAdapter = new MPlugAdapter(this, plugins);
			listview.setAdapter(mAdapter);
		}

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					Intent intent=new Intent(PlugPackageDetailActivity.this,PlugDetailActivity.class);
					Plug plug=new Plug();
					// Builds a Plug carrying only the plugin id at the tapped position, which
					// PlugDetailActivity receives under "plug".
					plug.setId(detail.getPlugins().get(position).getPluginid());
					intent.putExtra("plug", plug);
					startActivity(intent);
				}
				
			});
	}
	//启用插件包
	private void setPlugEnable(int id) {
		// Sends an enable request for the package id. Only a numeric result of 0 updates the icon
		// and sets used to 1, so later taps take the disable branch and liking becomes allowed.
		// Non-zero results and HTTP failures change nothing and show no message.
		String uid = getCoreApplication().getPreferenceConfig().getString("user_id", "");
		BaseNetInterface.plugPackageEnable(PlugPackageDetailActivity.this, uid, id, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					LogUtil.getLogger().d(response);
					// getInt throws if result is missing or not numeric; the catch only prints the
					// stack trace and leaves the state unchanged.
					int result = response.getInt("result");
					if (result == 0) {
						stateImg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plug_checked, 0);
						detail.setUsed(1);//启用
						CustomToast.showToast(getApplicationContext(), "插件启用成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
		});
	}
	//取消插件使用
	private void setPlugDisable(int id) {
		// Mirrors setPlugEnable. Result 0 restores the not-enabled icon and sets used to 0, which
		// routes the next state tap back to enabling and blocks liking until the package is
		// enabled again.
		String uid = getCoreApplication().getPreferenceConfig().getString("user_id", "");
		BaseNetInterface.plugPackageDisable(PlugPackageDetailActivity.this, uid, id, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					LogUtil.getLogger().d(response);
					// As in setPlugEnable, a missing or non-numeric result is caught and only
					// logged, leaving detail.used and the icon as they were.
					int result = response.getInt("result");
					if (result == 0) {
						stateImg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plug_checked_, 0);
						detail.setUsed(0);//取消
						CustomToast.showToast(getApplicationContext(), "插件取消成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
		});
	}
}
