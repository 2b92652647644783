/*
 * Subclasses only implement getView. Each page's view is also its key object, and views the pager
 * destroys wait in a scrap list until a later page can reuse them.
 */
package com.calvatia.main.adpater;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 回收页面View的PagerAdapter：移出的页面留作下一页的convertView
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	private final ArrayList<View> scrapViews = new ArrayList<View>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Takes the last scrap view so removal is cheap. The view may have shown any position, so
		// getView must rebind all of its content.
		View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		scrapViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so an identity comparison is enough.
		return view == object;
	}

	public abstract View getView(int position, View convertView, ViewGroup container);
}
