/*
 * Base screen for the app's activities: on creation it drops the title bar, locks portrait
 * orientation, builds a package context and registers itself with ToastUtil. The back key finishes
 * the activity unless a subclass's backKeyPressed says it handled the press.
 */
package com.rentenex.android.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.rentenex.android.util.ToastUtil;
import com.rentenex.android.util.ResourceUtil;

import net.tsz.afinal.FinalActivity;

public class BaseActivity extends FinalActivity {

	/**
	 * Package context built by setContext; getResourceId looks resources up through it, and it
	 * stays null if creating it throws.
	 */
	public Context context;
	public View contentView;

	public ToastUtil commonUtil;

	/**
	 * 系统按钮设置（目前进对实体键的back处理）
	 */
	protected boolean backKeyPressed() {
		// Subclasses return true to keep the activity open; the default false lets onKeyDown
		// finish it.
		return false;
	}

	/**
	 * 用于获取指定的 ID
	 * 
	 * @param name
	 *            指定名称
	 * @param type
	 *            资源类别
	 * @return int 返回指定名称、类别的id
	 */
	public int getResourceId(String name, String type) {
		return ResourceUtil.findResourceId(context, name, type);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any content view is set, because Android rejects window features
		// requested after that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContext();
		// Later ToastUtil.show2 calls draw on this activity, so the most recently created screen
		// is the one used.
		ToastUtil.activity = this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (!backKeyPressed()) {
				System.gc();
				finish();
			}
			// The back key is reported as handled in both branches, so the framework's own back
			// handling never runs.
			result = true;
			break;
		}
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	public void onViewClick(View view) {
	}

	public void onViewItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void onViewItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void onViewItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	public void onViewLongClick(View view) {
	}

	public void onViewNothingSelected(AdapterView<?> parent) {
	}

	public void setContext() {
		try {
			context = this.createPackageContext(getPackageName(), CONTEXT_INCLUDE_CODE | CONTEXT_IGNORE_SECURITY);
		} catch (Exception E) {
			E.printStackTrace();
		}
	}

	public void showDoigMsg(String msg, final String action) {
	}

	public void showToast(String content, boolean isShowLongTime) {
		commonUtil.show2(content, isShowLongTime);
	}
}
