/*
 * Home screen with a sliding left menu. Its content fragment is restored from saved state or built
 * from the "plugin" list passed in the intent. Each resume reads the stored user name to show
 * either the logged-in menu entries or the logged-out state. Logout hides entries, notifies the
 * server and resets the stored user data. A broadcast receiver shows red dots on the favor or
 * question entries, and clicking those entries hides the dots again. Back and logout both ask for
 * confirmation through a dialog.
 */
package com.calvatia.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.google.zxing.client.android.CaptureActivity;
import com.calvatia.activitys.PlugMarketActivity;
import com.calvatia.activitys.PlugOrderFormActivity;
import com.calvatia.activitys.imageloader.helper.ImageLoaderHelper;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.collect.MyCollectActivity;
import com.calvatia.main.my.question.MyQuestionActivity;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.main.reg.UserInfoActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends SlidingFragmentActivity {
	private LinearLayout scroll_but1;
	private LinearLayout home_left_lay1;
	private LinearLayout home_left_lay2;
	private LinearLayout home_left_lay3;
	private LinearLayout home_left_lay4;
	private LinearLayout home_left_lay5;
	private LinearLayout home_left_lay6;
	private LinearLayout home_left_lay7;

	private TextView login_type;
	private TextView login_name;
	private ImageView userHead;

	private SlidingMenu slidingMenu;
	/**
	 * Fragment shown in content_frame. It is saved under "mContent" so it survives recreation, and
	 * switchContent replaces it.
	 */
	private Fragment mContent;
	private List<HomePagePlugin> plugins;
	private ImageView favorPoint;
	private ImageView questionPoint;
	private QuestionOrFavorPointReceiver questionOrFavorPointReceiver = new QuestionOrFavorPointReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When state is restored, the saved fragment is reused, so a new HomePageFragment is built
		// only on a fresh start.
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}
		// Null when the intent carries no "plugin" extra; it is passed on unchanged.
		plugins = (List<HomePagePlugin>) getIntent().getSerializableExtra("plugin");
		// 设置左滑框属性
		slidingMenu = this.getSlidingMenu();
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		// On a display 1080 px wide, 1080 / 4 = 270 px of the content stays visible while the menu
		// is open.
		slidingMenu.setBehindOffset(getWindowManager().getDefaultDisplay().getWidth() / 4);// 滑动时浏览面积
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// 启用滑动
		slidingMenu.setMode(SlidingMenu.LEFT);
		if (mContent == null) {
			mContent = new HomePageFragment(plugins);
		}
		// The content layout must be set first because it holds content_frame, the fragment's
		// container.
		setContentView(R.layout.activity_homepage);
		// 让Fragment展现在内容区
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();

		// 设置左侧的界面
		setBehindContentView(R.layout.activity_homepage_behind);
		// Runs after both content and menu layouts are set, so that lookups can reach views from
		// either.
		findView();
		addListener();
		getCoreApplication().getPreferenceConfig().getString("user_id", "");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver handles "homepageredpoint" only from senders holding the JPUSH_MESSAGE
		// permission, and onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter("homepageredpoint");
		registerReceiver(questionOrFavorPointReceiver, intentFilter, Manifest.permission.JPUSH_MESSAGE, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(questionOrFavorPointReceiver);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets onCreate restore this same fragment after the activity is recreated.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	@Override
	public void onResume() {
		super.onResume();
		String userName = getCoreApplication().getPreferenceConfig().getString("user_name", "");
		// An empty stored name counts as logged out. Every resume in that state runs logout(),
		// including its server call.
		if (userName.length() > 0) {
			// Shows again the entries that an earlier logout() hid.
			home_left_lay1.setVisibility(View.VISIBLE);
			home_left_lay2.setVisibility(View.VISIBLE);
			home_left_lay3.setVisibility(View.VISIBLE);
			home_left_lay6.setVisibility(View.VISIBLE);
			home_left_lay7.setVisibility(View.VISIBLE);
			login_name.setText(userName);
			login_type.setVisibility(View.GONE);
			String headComeUrl = getCoreApplication().getPreferenceConfig().getString("user_photo", "");
			mImageLoader.displayImage(headComeUrl, userHead, ImageLoaderHelper.userHeaderCircleOptions);
		} else {
			logout();
		}
	}

	private void findView() {
		scroll_but1 = (LinearLayout) findViewById(R.id.scroll_but_layout);
		home_left_lay1 = (LinearLayout) findViewById(R.id.home_left_lay1);
		home_left_lay2 = (LinearLayout) findViewById(R.id.home_left_lay2);
		home_left_lay3 = (LinearLayout) findViewById(R.id.home_left_lay3);
		home_left_lay4 = (LinearLayout) findViewById(R.id.home_left_lay4);
		home_left_lay6 = (LinearLayout) findViewById(R.id.home_left_lay6);
		home_left_lay7 = (LinearLayout) findViewById(R.id.home_left_lay7);
		login_type = (TextView) findViewById(R.id.login_type);
		login_name = (TextView) findViewById(R.id.login_name);
		userHead = (ImageView) findViewById(R.id.userHead);
		favorPoint = (ImageView) findViewById(R.id.showpoint);
		questionPoint = (ImageView) findViewById(R.id.home_qa_point);

	}

	private void addListener() {
		scroll_but1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
				// An empty id or "0", the value logout stores, counts as logged out.
				if (userId.length() <= 0 || "0".equals(userId)) {
					startActivity(new Intent(HomePageActivity.this, LoginActivity.class));
					return;
				}
				startActivity(new Intent(HomePageActivity.this, UserInfoActivity.class));
			}
		});
		home_left_lay1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomePageActivity.this, MyCollectActivity.class));
				// Clears the dot that QuestionOrFavorPointReceiver set.
				favorPoint.setVisibility(View.INVISIBLE);
			}
		});
		home_left_lay2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomePageActivity.this, MyQuestionActivity.class));
				// Clears the question dot set by the receiver.
				questionPoint.setVisibility(View.INVISIBLE);
			}
		});
		home_left_lay3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomePageActivity.this, PlugMarketActivity.class));
			}
		});
		home_left_lay4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomePageActivity.this, CaptureActivity.class));
			}
		});

		home_left_lay6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		home_left_lay7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomePageActivity.this, PlugOrderFormActivity.class));
			}
		});
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	public void showExitDialog() {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		dialogBuilder.withTitle(null).withTitleColor("#ffffff").withMessage("您确定要退出应用吗？")
				.isCancelableOnTouchOutside(true).isCancelable(true).withDuration(400).withEffect(Effectstype.SlideBottom)
				.withButton1Text("确定").withButton2Text("取消")
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Exits with flag true. The logout dialog passes false and first runs
						// logout().
						getCoreApplication().getAppManager().AppExit(HomePageActivity.this, true);
						dialogBuilder.dismiss();
					}
				}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		}).show();
	}

	public void showDialog() {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		dialogBuilder.withTitle(null).withTitleColor("#ffffff").withMessage("您确定要退出登录吗？")
				.isCancelableOnTouchOutside(true).isCancelable(true).withDuration(700).withEffect(Effectstype.SlideBottom)
				.withButton1Text("确定").withButton2Text("取消")
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Menu and stored user data are reset before the app manager acts.
						logout();
						getCoreApplication().getAppManager().AppExit(HomePageActivity.this, false);
						dialogBuilder.dismiss();
					}
				}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		}).show();

	}

	public void logout() {
		home_left_lay1.setVisibility(View.GONE);
		home_left_lay2.setVisibility(View.GONE);
		home_left_lay3.setVisibility(View.GONE);
		// The scan entry is the only one left visible when logged out.
		home_left_lay4.setVisibility(View.VISIBLE);
		home_left_lay6.setVisibility(View.GONE);
		home_left_lay7.setVisibility(View.GONE);
		login_name.setText("登录/注册");
		login_type.setText("登录后，推荐更多精彩");
		login_type.setVisibility(View.VISIBLE);
		mImageLoader.displayImage("drawable://" + R.drawable.login_login_, userHead, Options.circularOptions);
		// Both a missing value and an empty stored value end up as "0".
		String userid = getCoreApplication().getPreferenceConfig().getString("user_id", "0");
		if (null == userid || "".equals(userid))
			userid = "0";

        try {
            // Sends "-1" for this user id. Both handlers only call super, so the server's answer
            // is not inspected.
            BaseNetInterface.updateUser(getApplicationContext(), userid, "-1", new JsonHttpResponseHandler() {

                           @Override
                           public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                               super.onSuccess(statusCode, headers, response);
                           }

                           @Override
                           public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                               super.onFailure(statusCode, headers, throwable, errorResponse);
                           }
                       });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getCoreApplication().getPreferenceConfig().setString("user_photo", "");
		getCoreApplication().getPreferenceConfig().setString("user_name", "");
		// "0" is what the profile click and CommonActivity treat as logged out.
		getCoreApplication().getPreferenceConfig().setString("user_id", "0");
		getCoreApplication().getPreferenceConfig().setString("password", "");
	}

	public SlidingMenu getSlidingMenuInstance() {
		return slidingMenu;
	}

	/**
	 * Records the new fragment so it is the one saved, then closes the menu to show it.
	 */
	public void switchContent(Fragment fragment) {
		mContent = fragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		this.getSlidingMenu().showContent();
	}

	private class QuestionOrFavorPointReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			LogUtil.getLogger().d("QuestionOrFavorPointReceiver");
			try {
				boolean isQuestion = intent.getBooleanExtra("isquestion", false);
				// True shows the question dot; false or a missing extra shows the favor dot.
				if (isQuestion)
					questionPoint.setVisibility(View.VISIBLE);
				else
					favorPoint.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
