/*
 * Drives the market's third and fourth tabs through PlugMarketActivity and its ActivityController.
 * The first test long-presses a row's drag handle and moves it two rows down with synthetic touch
 * events. It waits for the save toast, then checks the user's saved order in the server's
 * market_users table and the list after a pause and resume. The second recreates the activity on
 * the last tab. It checks that the fragments the fragment manager rebuilds, found through page,
 * still load when their refresh broadcasts arrive.
 */
package com.calvatia.activitys.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvatia.BackendRule;
import com.calvatia.activitys.PlugMarketActivity;
import com.calvatia.main.R;
import com.telrolin.application.BaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The market's third tab: the user's plug-ins, reordered by a long-press drag. */
@RunWith(RobolectricTestRunner.class)
public class MyPlugFragmentTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** Dragging the first plug-in to the end saves the order, and the tab reads it back so. */
	@Test
	public void aDragSavesTheOrderAndItIsReadBack() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
		ActivityController<PlugMarketActivity> market = Robolectric.buildActivity(PlugMarketActivity.class).setup();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) market.get().findViewById(R.id.indicator)).getChildAt(0);
		// Child 2 of the indicator strip is the third tab.
		tabs.getChildAt(2).performClick();
		ViewPager pager = (ViewPager) market.get().findViewById(R.id.vPager);
		ListView list = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView()
				.findViewById(R.id.list_plug);
		// A drag needs laid-out rows with real positions, so the wait covers the child count as
		// well as the adapter.
		BackendRule.await(() -> Arrays.equals(names(list), new String[] {"院校库", "高考日历", "自考成绩查询"})
				&& list.getChildCount() == 3);

		// drog_handler is the part of the row a drag starts from; x is taken at its horizontal
		// middle.
		View handle = list.getChildAt(0).findViewById(R.id.drog_handler);
		float x = handle.getWidth() / 2f;
		// from and to are the vertical centres of rows 0 and 2, so the first row is dropped on the
		// last.
		float from = list.getChildAt(0).getTop() + list.getChildAt(0).getHeight() / 2f;
		float to = list.getChildAt(2).getTop() + list.getChildAt(2).getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		// All three events share the same down time, which makes them one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
		// Idling the main looper for a second after the down lets the long-press timeout pass
		// before the move arrives.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, to, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
		BackendRule.await(() -> ShadowToast.getLatestToast() != null && "排序完成".equals(((TextView) ((ViewGroup)
				ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString()));
		// plugins holds the ids in their new order as a JSON array string, with the first row's id
		// moved to the end.
		assertEquals("[1,6,2]", user("1").getString("plugins"));

		// Pause then resume makes the tab load again, and the list now follows the saved order.
		market.pause().resume();
		BackendRule.await(() -> list.getAdapter().getCount() == 3);
		assertArrayEquals(new String[] {"高考日历", "自考成绩查询", "院校库"}, names(list));
	}

	/** Recreated (as on rotation) on the last tab: the tabs the system rebuilds load, refresh and let go. */
	@Test
	public void aRecreatedMarketKeepsItsTabsWorking() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
		ActivityController<PlugMarketActivity> market = Robolectric.buildActivity(PlugMarketActivity.class).setup();
		((ViewGroup) ((ViewGroup) market.get().findViewById(R.id.indicator)).getChildAt(0)).getChildAt(3).performClick();
		ListView before = (ListView) page(market, 3).findViewById(R.id.list_package);
		BackendRule.await(() -> before.getAdapter() != null);
		// recreate destroys the activity and builds a new one from saved state. The old list views
		// belong to the destroyed fragments, so every list is looked up again through page.
		market.recreate();
		ListView packages = (ListView) page(market, 3).findViewById(R.id.list_package);
		ListView plugs = (ListView) page(market, 2).findViewById(R.id.list_plug);
		ListView recommended = (ListView) page(market, 0).findViewById(R.id.list_plug);
		// Both refresh actions are sent, and the wait below on all three lists shows the rebuilt
		// fragments load.
		market.get().sendBroadcast(new Intent("refreshMyPluginPackage"));
		market.get().sendBroadcast(new Intent("refreshMyPlugin"));
		BackendRule.await(() -> packages.getAdapter() != null && plugs.getAdapter() != null && recommended.getAdapter() != null);
		assertEquals(1, packages.getAdapter().getCount());
		assertArrayEquals(new String[] {"院校库", "高考日历", "自考成绩查询"}, names(plugs));
		// Tearing the market down at the end also runs the rebuilt fragments' teardown, which must
		// finish without error for the test to pass.
		market.pause().stop().destroy();
	}

	/** The view of a tab as the fragment manager holds it (after a recreation, not the pager adapter's new one). */
	private static View page(ActivityController<PlugMarketActivity> market, int tab) {
		// FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so the
		// fragment the manager restored is found by that tag.
		return market.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + tab).getView();
	}

	/**
	 * Linear search of market_users for the row whose userId matches; null if there is none.
	 */
	private JSONObject user(String id) {
		for (Object o : server.backend.table("market_users")) {
			if (((JSONObject) o).getString("userId").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static String[] names(ListView list) {
		// A null adapter counts as an empty list, so names can be compared while loading.
		int n = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
		String[] names = new String[n];
		for (int i = 0; i < n; i++) {
			names[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.plug_title)).getText()
					.toString();
		}
		return names;
	}
}
