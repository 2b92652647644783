/*
 * Stand-in for SlidingMenu's SlidingFragmentActivity. It extends the app's BaseFragmentActivity
 * (HomePageActivity uses its getCoreApplication() and mImageLoader). The window holds a
 * SlidingMenu: setContentView puts the layout on top, setBehindContentView puts the menu under
 * it, and both stay reachable through the activity's findViewById.
 */
package com.slidingmenu.lib.app;

import android.os.Bundle;

import com.slidingmenu.lib.SlidingMenu;
import com.telrolin.activity.BaseFragmentActivity;

public class SlidingFragmentActivity extends BaseFragmentActivity {
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing checks that both views were set; the library throws IllegalStateException when
		// setBehindContentView was not called as well as setContentView.
		slidingMenu = new SlidingMenu(this);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, null));
		attachMenu();
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
		attachMenu();
	}

	private void attachMenu() {
		if (slidingMenu.getParent() == null) {
			super.setContentView(slidingMenu);
		}
	}
}
