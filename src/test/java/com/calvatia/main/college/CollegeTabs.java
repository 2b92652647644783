/*
 * Opens a college's detail page for exam type 101 and moves its pager to the tab with a given
 * title, for the tab tests. controller does the work and returns the Robolectric controller so a
 * test can drive the page's lifecycle further; open only unwraps the activity.
 */
package com.calvatia.main.college;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.calvatia.BackendRule;
import com.calvatia.main.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opens a college's detail page (exam type 101) as the lists do and turns to one of its tabs. */
class CollegeTabs {
	static CollegeDetailActivity open(String collegeId, String tabName) {
		return controller(collegeId, tabName).get();
	}

	/** The same, keeping the controller that drives the page's life (to recreate it, say). */
	static ActivityController<CollegeDetailActivity> controller(String collegeId, String tabName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeDetailActivity.class);
		intent.putExtra("collegeId", collegeId);
		intent.putExtra("examType", "101");
		// The title is fixed; the tab tests never check it.
		intent.putExtra("title", "院校");
		ActivityController<CollegeDetailActivity> controller = Robolectric.buildActivity(CollegeDetailActivity.class, intent).setup();
		ViewPager pager = controller.get().findViewById(R.id.vPager);
		// Tab titles exist only once the pager adapter is set, so this waits before searching for
		// the tab.
		BackendRule.await(() -> pager.getAdapter() != null);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// String.equals against a CharSequence matches only a String with the same text; if no
			// title matches, the pager stays on its first tab, and false skips the scroll
			// animation.
			if (tabName.equals(pager.getAdapter().getPageTitle(i))) {
				pager.setCurrentItem(i, false);
			}
		}
		return controller;
	}
}
