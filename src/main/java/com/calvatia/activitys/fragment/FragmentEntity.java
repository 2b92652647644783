/*
 * Pairs a tab label with the Fragment shown for it, so a pager can take both its page and its
 * title from one object. It is a plain mutable holder.
 */
package com.calvatia.activitys.fragment;

import android.support.v4.app.Fragment;

/**
 * ViewPager 的一页: 标签和 Fragment
 */
public class FragmentEntity {
	private String fragmentLabel;
	private Fragment mFragment;

	public String getFragmentLabel() {
		return fragmentLabel;
	}

	public void setFragmentLabel(String fragmentLabel) {
		this.fragmentLabel = fragmentLabel;
	}

	public Fragment getmFragment() {
		return mFragment;
	}

	public void setmFragment(Fragment mFragment) {
		this.mFragment = mFragment;
	}
}
