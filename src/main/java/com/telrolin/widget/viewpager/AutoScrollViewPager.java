/*
 * A task that reposts itself runs on the main looper until stopAutoScroll removes it.
 */
package com.telrolin.widget.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的ViewPager：开始后每隔interval毫秒翻到下一页，到最后一页回到第一页
 */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 3000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Reposts itself even when there is one page or none, so it keeps running until stopped.
	 */
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				int next = getCurrentItem() + 1;
				// With 3 pages and item 2 showing, next is 3, which is not below 3, so the pager
				// wraps to 0.
				setCurrentItem(next < adapter.getCount() ? next : 0, true);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 轮播间隔，毫秒 */
	public void setInterval(long interval) {
		// A new interval takes effect at the next repost.
		this.interval = interval;
	}

	public void startAutoScroll() {
		// Removing the task first keeps repeated starts from running two tasks at once.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(scrollTask);
	}
}
