/*
 * Shows a single add tile on the home page that leads to the plugin market. The constructor
 * inflates the layout into this view and puts the same handler on the add icon and on the view
 * itself, so a tap anywhere on the tile checks the stored user id and then either shows a login
 * prompt or starts PlugMarketActivity.
 */
package com.calvatia.main.homepage.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvatia.activitys.PlugMarketActivity;
import com.calvatia.activitys.model.HPPCalendarEvent;
import com.calvatia.activitys.model.HPPCalendarSelfEvent;
import com.calvatia.activitys.model.HPPCalendarTimer;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.application.MyApplication;
import com.calvatia.main.R;
import com.calvatia.utils.DialogUtil;

import java.util.List;

/**
 * 首页添加模块视图
 */
public class HomePageAddView extends LinearLayout {

	private ImageView add;
	private View view;
	private Context context;
	private HomePagePlugin homePagePlugin;
	private List<HPPCalendarEvent> events;//第三方课程表
	private List<HPPCalendarSelfEvent> selfEvents;//自定义课程表
	private List<HPPCalendarTimer> timers;//计时器

	public HomePageAddView(Context context) {
		super(context);
		this.context = context;
		// This view is built only in code, so the framework does not call onFinishInflate; calling
		// it here inflates the layout and attaches the listeners before the view is used.
		onFinishInflate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// With this view as root and attach on, inflate returns this view, so the listener later
		// set on view covers the whole tile.
		view = LayoutInflater.from(getContext()).inflate(R.layout.activity_homepage_temp_add, this);
		add = (ImageView) view.findViewById(R.id.item_add);
		addListener();
	}

	public void addListener() {
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The casts require the context to be an Activity whose Application is
				// MyApplication. Only a trimmed value of "0" shows the login dialog; any other
				// value, including a missing key, opens the market.
				String userId = ((MyApplication) ((Activity) context).getApplication()).getPreferenceConfig().getString("user_id", "");
				if (userId.trim().equals("0")) {
					DialogUtil.showLoginDialog(context, "登录之后才能使用此功能，是否前往登录");
				} else {
					context.startActivity(new Intent(context, PlugMarketActivity.class));
				}
			}
		});
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String userId = ((MyApplication) ((Activity) context).getApplication()).getPreferenceConfig().getString("user_id", "");
				if (userId.trim().equals("0")) {
					DialogUtil.showLoginDialog(context, "登录之后才能使用此功能，是否前往登录");
				} else {
					context.startActivity(new Intent(context, PlugMarketActivity.class));
				}
			}
		});
	}

}
