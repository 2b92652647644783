/*
 * Runs the app's launch screen: it shows the last cached ad image at once, refreshes that ad from
 * the server, and fades in the splash layout. When the fade ends it chains getVersion, then login,
 * then startMain. An outdated build gets a blocking update dialog. Without saved credentials, or
 * when auto-login fails, the see and login buttons appear: one opens LoginActivity, the other lets
 * a guest pick a home category. Steps talk through the shared preference config (splash_img*,
 * user_name, password, token, iflogin, user_id) and through BaseNetInterface request headers.
 */
package com.calvatia.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.telrolin.util.bitmap.Options;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.calvatia.activitys.model.HomePageIndexType;
import com.calvatia.activitys.model.Login;
import com.calvatia.activitys.model.MobileAdService;
import com.calvatia.activitys.model.Version;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.main.update.DownloadService;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends CommonActivity {

	
	/**
	 * Both buttons start hidden by the layout; every path that gives up on auto-login sets them
	 * VISIBLE together.
	 */
	private Button see,login;

	/**
	 * Filled by getIndexPlugType before showDialog runs; the list adapter and item clicks index
	 * into it by position.
	 */
	private List<HomePageIndexType> indexTypes;
	
	/**
	 * Holds the last version response so its release note and download URL can feed dialogShow.
	 */
	private Version entity;

	private LinearLayout splashImageLayout;
	
	private ImageView sp_gg;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		// Views must be bound before loadingSplash, which starts the animation on
		// splashImageLayout and loads into sp_gg.
		findView();
		loadingSplash();
		addListener();
	}

	private void findView() {
		login = (Button) findViewById(R.id.login);
		see = (Button) findViewById(R.id.see);
		sp_gg = (ImageView) findViewById(R.id.sp_gg);
		splashImageLayout = (LinearLayout) findViewById(R.id.splash_image_layout);
	}

	private void loadingSplash() {
		
		// A non-empty cached URL from an earlier launch is shown right away, so the splash does
		// not wait on the network.
		if (getCoreApplication().getPreferenceConfig()
				.getString( "splash_img", "").length() > 0) {
			mImageLoader.displayImage(getCoreApplication().getPreferenceConfig()
					.getString("splash_img", ""), sp_gg,
					Options.options);
		}

		// Only the first ad in the response is used; an empty or null list leaves the cached image
		// and stored keys unchanged.
		BaseNetInterface.getMobileAdService(this, "-1",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						super.onSuccess(statusCode, headers, response);
						try {
							LogUtil.getLogger().d(response.toString());
							List<MobileAdService> mobileAdService = com.alibaba.fastjson.JSONArray.parseArray(
									response.toString(), MobileAdService.class);
							if (mobileAdService != null && mobileAdService.size()>0) {
								mImageLoader.displayImage(mobileAdService.get(0).getImg(), sp_gg);
								// Stores the image, target value and ad type for the next launch
								// and for the sp_gg click handler, which reads splash_img_url and
								// splash_img_type.
								getCoreApplication().getPreferenceConfig().setString(
										"splash_img", mobileAdService.get(0).getImg());
								getCoreApplication().getPreferenceConfig().setString(
										"splash_img_url", mobileAdService.get(0).getValue());
								getCoreApplication().getPreferenceConfig().setString(
										"splash_img_type", mobileAdService.get(0).getAdtype());
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});

		// The version check only starts when this fade ends, so the splash stays on screen for at
		// least the animation's length.
		Animation alphaIn = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
		LinearInterpolator lin = new LinearInterpolator();
		alphaIn.setInterpolator(lin);
		splashImageLayout.startAnimation(alphaIn);
		alphaIn.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				getVersion();
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
	}
	
	
	/**
	 * Auto-login needs both a stored user name and password; the stored token is sent as a header
	 * before the request.
	 */
	private void login() {
		String user_name = getCoreApplication().getPreferenceConfig().getString(
				"user_name", "");
		String password = getCoreApplication().getPreferenceConfig().getString(
				"password", "");
		String token = getCoreApplication().getPreferenceConfig().getString(
				"token", "");
		if (user_name.length() > 0 && password.length() > 0) {
			// The flag is set before the request; startMain reads it later to choose between
			// opening the home page and showing the buttons.
			getCoreApplication().getPreferenceConfig().setBoolean("iflogin",
					true);
			BaseNetInterface.addHeader(token, user_name);

			BaseNetInterface.login(this, user_name, password,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								String result = "";
								// Each field falls back when absent: an empty result, loginflag 0,
								// an empty token.
								if (response.isNull("result")) {
									result = "";
								} else {
									result = response.getString("result");
								}
								int loginflag = 0;
								if (response.isNull("longinflag")) {
									loginflag = 0;
								} else {
									loginflag = response.getInt("longinflag");
								}
								
								String token ="";
								if (response.isNull("token")) {
									token = "";
								} else {
									token = response
											.getString("token");
								}


								// A result of "0" counts as success; any other value shows the
								// server's content text as a toast and reveals the buttons.
								if (result.equals("0")) {
									
									// When longinflag is 1 the response goes straight to
									// startMain, and no profile fields are stored.
									if (1 == loginflag) {
										//跳转
										startMain();
									} else {
										Login entity = JSON.parseObject(response
												.toString(), Login.class);
										if (entity != null) {
											// The content's mobile number overwrites the stored
											// user_name, and the header is re-sent with the new
											// token and the user id instead of the user name.
											getCoreApplication()
													.getPreferenceConfig()
													.setString(
															"user_photo",
															entity.getContent()
																	.getHeadPortrait());
											getCoreApplication()
													.getPreferenceConfig()
													.setString("user_name",
															entity.getContent().getMobileNo());
											getCoreApplication()
													.getPreferenceConfig()
													.setString("user_id",entity.getContent().getUserId());
											getCoreApplication()
													.getPreferenceConfig()
													.setString("token",token);
											BaseNetInterface.addHeader(token,
													entity.getContent()
															.getUserId());
											bindJPush();
											startMain();
										}
									}
								} else {
									see.setVisibility(View.VISIBLE);
									login.setVisibility(View.VISIBLE);
									CustomToast.showToast(
											SplashActivity.this,
											response.getString("content"));
								}
							} catch (Exception e) {
								// Any parse failure, including a missing content object, falls
								// back to the manual buttons and shows no toast.
								e.printStackTrace();
								see.setVisibility(View.VISIBLE);
								login.setVisibility(View.VISIBLE);
							}
						}
						
						

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							// A network or HTTP failure shows the buttons plus a
							// connection-failure toast.
							see.setVisibility(View.VISIBLE);
							login.setVisibility(View.VISIBLE);
							CustomToast.showToast(SplashActivity.this,
									"服务器链接失败，请重试！");
						}
					});
		} else {

			see.setVisibility(View.VISIBLE);
			login.setVisibility(View.VISIBLE);
		
		}

	}
	private void addListener() {
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SplashActivity.this, LoginActivity.class));
			}
		});
		see.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getIndexPlugType();
			}
		});
		// Tapping the ad acts only on type "6", which opens the stored URL in a browser; type "0"
		// and all other types do nothing.
		sp_gg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();  
		        intent.setAction("android.intent.action.VIEW");  
		        String url = getCoreApplication().getPreferenceConfig()
						.getString("splash_img_url", "");
		        String TypeStr =  getCoreApplication().getPreferenceConfig()
				.getString("splash_img_type", "");
		        switch (TypeStr) {
				
				case "0":
					
					break;
				case "6":
					if (!url.startsWith("http://") && !url.startsWith("https://")) {
						url= "http://"+url;
					}
					Uri content_url;
					try {
						content_url = Uri.parse(url);
						intent.setData(content_url);  
						startActivity(intent); 
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}
		});
	}

	int count;
	
	private void getIndexPlugType() {
		// Guests send "visitor" and "0" in the same argument slots where login() passes the token
		// and user name.
		BaseNetInterface.addHeader("visitor", "0");
		BaseNetInterface.getIndexPlugType(this, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				try {
					LogUtil.getLogger().d(response.toString());

					// Any parse exception is only logged, so the picker dialog never appears and
					// the screen stays as it is.
					indexTypes = com.alibaba.fastjson.JSONArray.parseArray(
					response.toString(), HomePageIndexType.class);
					showDialog();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.alert_list, null);
		ListView view = (ListView) layout.findViewById(R.id.mylistview);
		// The adapter reads indexTypes live, so that field must be set before the dialog lays out
		// its list.
		view.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = inflater.inflate(R.layout.alert_item, null);
				TextView name = (TextView) view.findViewById(R.id.item_birth);
				name.setText(indexTypes.get(position).getName());
				return view;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				LogUtil.getLogger().d(indexTypes.size());

				return indexTypes.size();
			}

		});
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		dialogBuilder.withTitle("请选择").withTitleColor("#ffffff")
				.withMessage(null).isCancelableOnTouchOutside(true)
				.isCancelable(true).withDuration(700)
				.withEffect(Effectstype.SlideBottom).setCustomView(layout, this)
				.show();
		// A selected row passes its category's list to HomePageActivity as the "plugin" extra,
		// then binds push and closes the splash.
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialogBuilder.dismiss();
				Intent intent = new Intent(SplashActivity.this,
						HomePageActivity.class);
				intent.putExtra("plugin",
						(Serializable) indexTypes.get(position).getList());
				startActivity(intent);
				bindJPush();
				finish();
			}

		});

	}

	private void startMain() {

		// Reached only from login(), which has already set iflogin to true.
		if (getCoreApplication().getPreferenceConfig().getBoolean("iflogin",
				false)) {
			startActivity(new Intent(SplashActivity.this,
					HomePageActivity.class));
			finish();
		}else{
			see.setVisibility(View.VISIBLE);
			login.setVisibility(View.VISIBLE);
		}

	}

	private void getVersion() {
		BaseNetInterface.getVersion(this, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {

					LogUtil.getLogger().d(response.toString());
					entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(),
							Version.class);
					// compareVersion returns 0 or more when the installed version is at least the
					// server's, which continues to auto-login; a lower installed version shows the
					// update dialog.
					if (compareVersion(getVersionName(),
							entity.getVersion()) >= 0) {
						login();
					} else {
						dialogShow(entity.getReleaseNote(),
								entity.getUrl());
					}

				}catch (Exception e) {
					// Parse errors also fall through to login, so a bad version response never
					// blocks startup.
					e.printStackTrace();
					login();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable,
						errorResponse);
				// A failed version request also continues to auto-login, as does any error thrown
				// while handling a success.
				login();
			}
		});

	}

	/**
	 * Returns an empty string if the package lookup fails; compareVersion then throws while
	 * parsing, and getVersion recovers by calling login.
	 */
	private String getVersionName() {
		String version = "";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			 version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Compares dotted versions part by part as numbers, so 1.9 comes before 1.10; a missing part
	 * counts as 0.
	 */
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Each part goes through Integer.parseInt, so a part that is not a number, such as
			// "1.2-beta", throws. Example: a = "2.1" and b = "2.1.3" tie on 2 and 1; at index 2
			// the missing part of a counts as 0 against 3, so the result is -1.
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	public void dialogShow(String updateContent, final String updateUrl) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		// The dialog cannot be dismissed by back or an outside tap, so the user must pick download
		// or cancel.
		dialogBuilder.withTitle(null).withTitleColor("#ffffff")
				.withMessage(updateContent).isCancelable(false)
				.isCancelableOnTouchOutside(false).withDuration(700)
				.withEffect(Effectstype.Slideright).withButton1Text("下载")
				.withButton2Text("取消")
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty URL starts no download; either way the dialog closes, and the
						// login chain does not resume from here.
						if (updateUrl.length() > 0) {
							Intent intent = new Intent(SplashActivity.this,
									DownloadService.class);
							// DownloadService receives the update URL under the "fileId" key,
							// marked with type "update".
							intent.putExtra("fileId", updateUrl);
							intent.putExtra("type", "update");
							startService(intent);
						}
						dialogBuilder.dismiss();
					}
				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						// Cancelling exits the whole app through the app manager, so an outdated
						// build cannot continue.
						getCoreApplication().getAppManager().AppExit(
								SplashActivity.this, false);
					}
				}).show();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// JPushInterface.onResume here and JPushInterface.onPause below are called as a pair on
		// the activity's resume and pause.
		JPushInterface.onResume(this);
	}

	@Override
	public void onPause(){
		super.onPause();
		JPushInterface.onPause(this);
	}
}
