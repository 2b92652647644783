/*
 * Shows one plug's details fetched from the server and lets the user enable or disable it, favour
 * it, pay for it, view its screenshots and open related plugins or packages. onCreate registers a
 * refresh receiver, then init looks up views and wires click handlers, and initData reads the
 * "plug" extra and calls getPlugDetail. A successful response is parsed into plugDetail, drawn by
 * initView, and only then is the hidden layout shown. The click handlers all read the shared
 * plugDetail, and setPlugEnable and setPlugDisable update its used flag locally instead of
 * fetching it again. A "refresh_plug_detail" broadcast fetches the details again for the plugId it
 * carries.
 */
package com.calvatia.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.devsmart.android.ui.HorizontalListView;
import com.calvatia.activitys.imageloader.helper.ImageLoaderHelper;
import com.calvatia.activitys.model.Plug;
import com.calvatia.activitys.model.PlugDetail;
import com.calvatia.activitys.model.PlugPackage;
import com.calvatia.activitys.model.Plugin;
import com.calvatia.activitys.model.PluginPackage;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.adapter.MImageAdapter;
import com.calvatia.adapter.MPlugAdapter;
import com.calvatia.adapter.MPlugPackageAdapter;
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

public class PlugDetailActivity extends CommonActivity {
	private ImageView vip;
	private MImageAdapter mImageAdapter;
	private MPlugPackageAdapter packageAdapter;
	private MPlugAdapter pluginAdapter;
	private ArrayList<String> keys;
	private TextView plugName, plugFrom;
	private TextView plugFaverCount;
	private ExpandableTextView expTVDetail, expTVInfo;
	private ImageView plugFaver, freeOrNot;
	private ArrayList<Bitmap> bmps;
	private Plug plug;
	private PlugDetail plugDetail;
	private ArrayList<Plugin> plugins;
	private ArrayList<PluginPackage> relatedpackage;
	private ArrayList<HashMap<String, Object>> contents;
	private HorizontalListView imageListview, listView, packageListview;
	private ImageView plugIcon;
	private ArrayList<String> screenShot;
	private TextView stateImg;
	private TextView plugRelevantTip;
	private ImageButton plugPay;
	private ImageLoader imageLoader;
	/**
	 * Created once with the activity. It is registered in onCreate and unregistered in onDestroy.
	 */
	private PlugDetailRefreshReceiver refreshReceiver = new PlugDetailRefreshReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plug_detail);
		// Registered before the first fetch, so a broadcast that arrives while loading starts
		// another getPlugDetail request.
		registerReceiver(refreshReceiver, new IntentFilter("refresh_plug_detail"));
		// init must run first because the network callbacks started by initData write into the
		// view fields that init assigns.
		init();
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}

	private class PlugDetailRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){				
				// A broadcast without the extra yields -1, which is passed on to the request
				// unchanged.
				int plugId=intent.getIntExtra("plugId", -1);
				getPlugDetail(plugId);
			}
		}
		
	}
	private void initData() {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// getExtras() must be non-null here; without a "plug" value no request is made and the
		// detail layout stays invisible.
		plug = (Plug) getIntent().getExtras().getSerializable("plug");
		if (plug != null) {
			getPlugDetail(plug.getId());
		}
	}

	private void init() {
		// Stays hidden until getPlugDetail has parsed a response and run initView.
		findViewById(R.id.plug_detail_layout).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.plug_titlebar).findViewById(R.id.top_text)).setText("插件详情");
		((ImageButton) findViewById(R.id.plug_titlebar).findViewById(R.id.top_back)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		plugPay = (ImageButton) findViewById(R.id.plug_pay);
		plugPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlugDetailActivity.this, PlugPayActivity.class);
				// Sends the last loaded plugDetail, which is null until the first successful
				// fetch, with type 1.
				intent.putExtra("plug", plugDetail);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
		((TextView) findViewById(R.id.text_detail).findViewById(R.id.title)).setText("简介:");
		((TextView) findViewById(R.id.text_info).findViewById(R.id.title)).setText("使用期限:");
		expTVDetail = (ExpandableTextView) findViewById(R.id.text_detail).findViewById(R.id.expand_text_view);
		expTVInfo = (ExpandableTextView) findViewById(R.id.text_info).findViewById(R.id.expand_text_view);
		packageListview = (HorizontalListView) findViewById(R.id.plug_relevant_package).findViewById(R.id.plug_listview);
		plugRelevantTip = (TextView) findViewById(R.id.plug_relevant_package).findViewById(R.id.plug_content_tip);
		plugRelevantTip.setText("相关插件包");
		listView = (HorizontalListView) findViewById(R.id.plug_relevant).findViewById(R.id.plug_listview);
		((TextView) findViewById(R.id.plug_relevant).findViewById(R.id.plug_content_tip)).setText("相关插件");
		imageListview = (HorizontalListView) findViewById(R.id.plug_image_listview);
		imageListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PlugDetailActivity.this, PhotoDetailActivity.class);
				// Passes the whole screenshot list plus the tapped position, so the viewer can
				// open on that image.
				intent.putExtra("screenshot", plugDetail.getScreenshot());
				intent.putExtra("index", position);
				PlugDetailActivity.this.startActivity(intent);
			}
		});
		plugIcon = (ImageView) findViewById(R.id.plug_icon);
		freeOrNot = (ImageView) findViewById(R.id.freeornot);
		vip = (ImageView) findViewById(R.id.vip);
		plugName = (TextView) findViewById(R.id.plug_name);
		plugFrom = (TextView) findViewById(R.id.plug_from);
		stateImg = (TextView) findViewById(R.id.state_img);
		plugFaverCount = (TextView) findViewById(R.id.plug_faver_count);
		plugFaver = (ImageView) findViewById(R.id.plug_faver);
		plugFaver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Favouring requires the plug to be enabled; any used value other than 0 goes on
				// to the request.
				if (plugDetail.getUsed() == 0) {
					CustomToast.showToast(getApplicationContext(), "您未启用该插件,请先启用");
				} else {
					String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
					BaseNetInterface.plugFavor(PlugDetailActivity.this, userId, plug.getId(), new JsonHttpResponseHandler() {
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							try {
								// Reading result as a string turns a missing or null value into
								// "", so only "-1" sends the user to login.
								String result = response.isNull("result") ? "" : response.getString("result");
								String content = response.isNull("content") ? "" : response.getString("content");
								if (result.equals("-1")) {
									CustomToast.showToast(PlugDetailActivity.this, content);
									startActivity(new Intent(PlugDetailActivity.this, LoginActivity.class));
								} else {
									// If "body" or "counts" is missing, getJSONObject or getInt
									// throws, and the catch shows the repeated-like toast for any
									// such parse failure.
									JSONObject obj = response.getJSONObject("body");
									int counts = obj.getInt("counts");
									plugFaverCount.setText(counts + "赞");
									plugFaver.setImageResource(R.drawable.plug_info_fave);
								}
							} catch (JSONException e) {
								CustomToast.showToast(getApplicationContext(), "不能重复点赞");
								e.printStackTrace();
							}
							super.onSuccess(statusCode, headers, response);
						};

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
						}
					});
				}
			}
		});
		stateImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picks the action from three flags: for example used=0, isfee=1, payed=0 only
				// shows the buy-first toast; used=0 with a free or paid plug enables it; used=1
				// disables it; any other used value does nothing.
				if (plugDetail.getUsed() == 0) {
					if (plugDetail.getIsfee() == 1) {
						if (plugDetail.getPayed() == 1) {
							setPlugEnable(plugDetail.getId());
						} else {
							CustomToast.showToast(getApplicationContext(), "收费插件请先购买");
						}
					} else {
						setPlugEnable(plugDetail.getId());
					}
				} else if (plugDetail.getUsed() == 1) {
					setPlugDisable(plugDetail.getId());
				}
			}
		});
	}

	/**
	 * Runs after every successful fetch, so it can redraw the same views more than once per
	 * activity.
	 */
	private void initView(final PlugDetail detail) {
		imageLoader.displayImage(detail.getImg(), plugIcon, ImageLoaderHelper.circleOptions);
		plugName.setText(detail.getName());
		plugFrom.setText(detail.getProvider());
		// A free plug hides the price badge, pay button and usage-term section, while a paid plug
		// shows the badge. The pay button is only ever hidden here, so it keeps whatever
		// visibility the layout or an earlier call left it with.
		if (detail.getIsfee() == 0) {
			freeOrNot.setVisibility(View.GONE);
			plugPay.setVisibility(View.GONE);
			findViewById(R.id.text_info).setVisibility(View.GONE);
		} else {
			freeOrNot.setVisibility(View.VISIBLE);
			if (detail.getUsed() == 1) {
				plugPay.setVisibility(View.GONE);
			} else {
				if (detail.getPayed() == 1) {
					plugPay.setVisibility(View.GONE);
				}
			}
		}
		vip.setVisibility(View.GONE);
		plugFaverCount.setText(detail.getFavorCount() + "赞");
		// plug_checked_ marks a disabled plug and plug_checked an enabled one; setPlugEnable and
		// setPlugDisable switch between the same pair.
		if (detail.getUsed() == 0) {
			stateImg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plug_checked_, 0);
		} else {
			stateImg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plug_checked, 0);
		}
		expTVDetail.setText(detail.getDescription());
		expTVInfo.setText(detail.getExpirydate());
		screenShot = detail.getScreenshot();
		relatedpackage = detail.getPlugPackages();
		plugins = detail.getPlugins();
		// Each adapter is replaced only when its list is non-null and non-empty, so an empty list
		// in a refresh leaves the previous items showing.
		if (screenShot != null && screenShot.size() > 0) {
			mImageAdapter = new MImageAdapter(this, screenShot);
			imageListview.setAdapter(mImageAdapter);
		}
		if (detail.getIsfavor() == 1) {
			plugFaver.setImageResource(R.drawable.plug_info_fave);
		} else {
			plugFaver.setImageResource(R.drawable.plug_info_notfave);
		}
		if (relatedpackage != null && relatedpackage.size() > 0) {
			packageAdapter = new MPlugPackageAdapter(this, relatedpackage);
			packageListview.setAdapter(packageAdapter);
		}
		if (plugins != null && plugins.size() > 0) {
			plugins = detail.getPlugins();
			pluginAdapter = new MPlugAdapter(this, plugins);
			listView.setAdapter(pluginAdapter);
		}
		// Set again on every initView call, each time replacing the previous listener.
		packageListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PlugDetailActivity.this, PlugPackageDetailActivity.class);
				// Only the package id is filled in before the package detail screen is opened.
				PlugPackage plugPackage = new PlugPackage();
				// The position indexes the shown adapter's list, which an empty refresh leaves in
				// place.
				plugPackage.setId(((PluginPackage) parent.getItemAtPosition(position)).getPackageid());
				intent.putExtra("package", plugPackage);
				startActivity(intent);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens a new instance of this same activity for the related plugin; its initData
				// reads only the id from the Plug it receives.
				Intent intent = new Intent(PlugDetailActivity.this, PlugDetailActivity.class);
				Plug plug = new Plug();
				plug.setId(((Plugin) parent.getItemAtPosition(position)).getPluginid());
				plug.setName(((Plugin) parent.getItemAtPosition(position)).getName());
				intent.putExtra("plug", plug);
				startActivity(intent);
			}
		});
	}

	private void getPlugDetail(int plugId) {
		// Paired with hideProgress in both onSuccess and onFailure, so the indicator is cleared
		// whichever way the request ends.
		showProgress();
		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
		BaseNetInterface.getPlugDetail(this, plugId, userId, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				hideProgress();
				try {
					String result = response.isNull("result") ? "" : response.getString("result");
					String content = response.isNull("content") ? "" : response.getString("content");
					if (result.equals("-1")) {
						CustomToast.showToast(PlugDetailActivity.this, content);
						startActivity(new Intent(PlugDetailActivity.this, LoginActivity.class));
					} else {
						// A JSONException from this point on skips initView and the reveal,
						// leaving the screen as it was.
						JSONObject jo = response.getJSONObject("body");
						plugDetail = PlugDetail.getPlugDetailFromJSON(jo);
						initView(plugDetail);
						findViewById(R.id.plug_detail_layout).setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				CustomToast.showToast(getApplicationContext(), "获取数据失败");
				hideProgress();
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	/**
	 * Only result 0 updates the icon and plugDetail; other codes and failed requests change
	 * nothing and show nothing.
	 */
	private void setPlugEnable(int plugId) {
		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
		BaseNetInterface.plugEnable(this, userId, plugId, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					LogUtil.getLogger().d(response);
					int result = response.getInt("result");
					if (result == 0) {
						stateImg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plug_checked, 0);
						// Keeping plugDetail.used current lets the state and favour click handlers
						// decide correctly without another fetch.
						plugDetail.setUsed(1);
						CustomToast.showToast(getApplicationContext(), "插件启用成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	/**
	 * Mirrors setPlugEnable: only result 0 switches the icon back and sets used to 0.
	 */
	private void setPlugDisable(int plugId) {
		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
		BaseNetInterface.plugDisable(this, userId, plugId, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					LogUtil.getLogger().d(response);
					int result = response.getInt("result");
					if (result == 0) {
						stateImg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plug_checked_, 0);
						plugDetail.setUsed(0);
						CustomToast.showToast(getApplicationContext(), "插件取消成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
}
