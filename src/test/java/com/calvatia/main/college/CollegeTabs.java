package com.calvatia.main.college;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.calvatia.BackendRule;
import com.calvatia.main.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens a college's detail page (exam type 101) as the lists do and turns to one of its tabs. */
class CollegeTabs {
	static CollegeDetailActivity open(String collegeId, String tabName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeDetailActivity.class);
		intent.putExtra("collegeId", collegeId);
		intent.putExtra("examType", "101");
		intent.putExtra("title", "院校");
		CollegeDetailActivity activity = Robolectric.buildActivity(CollegeDetailActivity.class, intent).setup().get();
		ViewPager pager = activity.findViewById(R.id.vPager);
		BackendRule.await(() -> pager.getAdapter() != null);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			if (tabName.equals(pager.getAdapter().getPageTitle(i))) {
				pager.setCurrentItem(i, false);
			}
		}
		return activity;
	}
}
