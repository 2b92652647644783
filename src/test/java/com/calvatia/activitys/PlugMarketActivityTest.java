/*
 * Robolectric tests for PlugMarketActivity. The setup logs in as user "1", opens the market and
 * waits until both lists on the first pager page (recommended packages and recommended plug-ins)
 * have adapters. The tests read the tab titles and row titles, press a row's switch, and check
 * what is stored for the user in the market_users table. One test clears the recommend flag of
 * every plug-in and sends the refresh broadcast. The helpers row(), names(), state() and toast()
 * build adapter rows with no recycled view and read their title, drawable resource or the latest
 * toast.
 */
package com.calvatia.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvatia.BackendRule;
import com.calvatia.ListTap;
import com.calvatia.main.R;
import com.telrolin.application.BaseApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlugMarketActivityTest {
	@Rule
	public BackendRule server = new BackendRule();
	private PlugMarketActivity activity;
	private ListView packages;
	private ListView plugs;

	@Before
	public void openTheMarket() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
		activity = Robolectric.buildActivity(PlugMarketActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
		// Reads the view of the fragment that the pager's adapter returns for page 0; both lists
		// live in that one view.
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
		packages = (ListView) page.findViewById(R.id.list_package);
		plugs = (ListView) page.findViewById(R.id.list_plug);
		// Both adapters are set only after their data loads, so later tests can read them without
		// waiting again.
		BackendRule.await(() -> plugs.getAdapter() != null && packages.getAdapter() != null);
	}

	/** Four tabs; the first shows the recommended packages and plug-ins. */
	@Test
	public void showsTheTabsAndTheRecommended() {
		// The indicator's first child holds one TextView per tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
		String[] titles = new String[tabs.getChildCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = ((TextView) tabs.getChildAt(i)).getText().toString();
		}
		assertArrayEquals(new String[] {"推荐插件", "全部插件", "我的插件", "我的插件包"}, titles);
		assertArrayEquals(new String[] {"高考全程包", "高考复习包"}, names(packages));
		assertArrayEquals(new String[] {"高考日历", "院校库", "报名流程", "知识复习"}, names(plugs));
	}

	/** Tapping a free plug-in's switch in the list turns it on for the user. */
	@Test
	public void switchesAPlugInOnFromTheList() {
		// Before the press, row 2 shows plug_checked_; after it turns on, the row shows
		// plug_checked. The drawables are compared by resource id.
		assertEquals(R.drawable.plug_checked_, state(row(plugs, 2)));
		row(plugs, 2).findViewById(R.id.state_img).performClick();
		BackendRule.await(() -> state(row(plugs, 2)) == R.drawable.plug_checked);
		assertEquals("插件启用成功", toast());
		// The array is compared as JSON text, so the order [2,1,6,41] is part of what is checked.
		assertEquals("[2,1,6,41]", user("1").getString("plugins"));
	}

	/** A paid package not bought asks to be bought and opens its detail; it stays off. */
	@Test
	public void anUnpaidItemInTheListAsksToBuyFirst() {
		// Package row 1 is package 2, which is paid and not bought. The toast and the started
		// detail follow at once, with no wait.
		row(packages, 1).findViewById(R.id.state_img).performClick();
		assertEquals("请先购买本插件", toast());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlugPackageDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, ((com.calvatia.activitys.model.PlugPackage) next.getSerializableExtra("package")).getId());
		// The package must not have been added to the user's packages.
		assertFalse(user("1").getJSONArray("packages").contains(2));
	}

	/** A refresh that brings no recommended plug-ins empties the shown list: a tap finds no row. */
	@Test
	public void aRefreshWithoutRecommendedPlugInsEmptiesTheList() {
		for (Object o : server.backend.table("market_plugins")) {
			((JSONObject) o).put("recommend", 0);
		}
		// The on-screen row is kept from before the refresh, so the tap below aims at a row the
		// user could still see.
		View first = plugs.getChildAt(0);
		activity.sendBroadcast(new Intent("refreshRecommendPlugin"));
		// With every recommend flag set to 0, the refreshed plug-in list comes back with no items.
		BackendRule.await(() -> plugs.getAdapter().getCount() == 0);
		ListTap.tapRowAfterFrame(plugs, first);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Only the plug-in list is refreshed; the package list keeps its two rows.
		assertArrayEquals(new String[] {"高考全程包", "高考复习包"}, names(packages));
	}

	private JSONObject user(String id) {
		for (Object o : server.backend.table("market_users")) {
			if (((JSONObject) o).getString("userId").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String[] names(ListView list) {
		String[] names = new String[list.getAdapter().getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((TextView) row(list, i).findViewById(R.id.plug_title)).getText().toString();
		}
		return names;
	}

	/**
	 * Uses the Robolectric shadow of the drawable to get the resource id it was created from.
	 */
	private static int state(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.state_img)).getDrawable()).getCreatedFromResId();
	}

	private static String toast() {
		return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
	}
}
