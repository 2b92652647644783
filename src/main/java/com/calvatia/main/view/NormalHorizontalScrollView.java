/*
 * Keeps a sliding menu's ignored-view list in step with the watched scroll view's position: that
 * view is ignored while scrolled and released at the left edge, where the menu takes the swipe.
 */
package com.calvatia.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.slidingmenu.lib.SlidingMenu;

/**
 * 首页快捷栏：滚到最左边时让侧滑菜单接手右滑，其余位置自己处理横向滑动（加入菜单的忽略列表）
 */
public class NormalHorizontalScrollView extends HorizontalScrollView {
	private SlidingMenu menu;
	private NormalHorizontalScrollView horizon;

	public NormalHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void getmenu(SlidingMenu menu) {
		this.menu = menu;
	}

	/** 要在菜单里忽略或放开的快捷栏 */
	public void getHorizon(NormalHorizontalScrollView horizon) {
		// Call getmenu first; only this setter applies the state at once, and updateIgnored does
		// nothing until both are set. Afterwards, each scroll of this view re-checks the watched
		// view's offset.
		this.horizon = horizon;
		updateIgnored();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateIgnored();
	}

	private void updateIgnored() {
		if (menu == null || horizon == null) {
			return;
		}
		if (horizon.getScrollX() == 0) {
			menu.removeIgnoredView(horizon);
		} else {
			menu.addIgnoredView(horizon);
		}
	}
}
