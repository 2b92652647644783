/*
 * Robolectric tests for PlugPackageDetailActivity. Each test logs in as user "1" and opens a
 * package by id with open(), which waits for the detail layout to become visible. The tests check
 * the shown fields, the badges and the list of plug-ins inside the package, and what the switch
 * and the like button store for the user. They read that stored state from the backend's
 * market_users table through user().
 */
package com.calvatia.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvatia.BackendRule;
import com.calvatia.activitys.model.Plug;
import com.calvatia.activitys.model.PlugPackage;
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
public class PlugPackageDetailActivityTest {
	@Rule
	public BackendRule server = new BackendRule();
	private PlugPackageDetailActivity activity;

	@Before
	public void logIn() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
	}

	/** A paid VIP package not bought: badges, buy button, the plug-ins it holds (a tap opens one). */
	@Test
	public void showsThePackageWithItsPlugIns() {
		open(2);
		assertEquals("高考复习包", text(R.id.plug_name));
		assertEquals("名师工作室", text(R.id.plug_from));
		// Package 2 is a paid VIP package not bought, so both the vip badge and the buy button
		// show.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.vip).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.plug_pay).getVisibility());
		// The package's plug-ins sit in the plug_listview of the plug_relevant_package include.
		AdapterView<?> plugins = (AdapterView<?>) activity.findViewById(R.id.plug_relevant_package)
				.findViewById(R.id.plug_listview);
		String[] titles = new String[plugins.getAdapter().getCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = ((TextView) plugins.getAdapter().getView(i, null, plugins).findViewById(R.id.title)).getText()
					.toString();
		}
		assertArrayEquals(new String[] {"知识复习", "高考真题测试"}, titles);
		// Position 1 is the second plug-in, which has id 5.
		plugins.performItemClick(null, 1, 0);
		assertEquals(5, ((Plug) shadowOf(activity).getNextStartedActivity().getSerializableExtra("plug")).getId());
	}

	/** The switch turns a package off, then on again. */
	@Test
	public void switchesAPackageOffAndOn() {
		open(1);
		// Package 1 starts on for this user, so the first press turns it off.
		activity.findViewById(R.id.state_img).performClick();
		BackendRule.await(() -> "插件取消成功".equals(toast()));
		// The array is compared as JSON text: empty after the switch-off, [1] again after the
		// switch-on.
		assertEquals("[]", user().getString("packages"));
		activity.findViewById(R.id.state_img).performClick();
		BackendRule.await(() -> "插件启用成功".equals(toast()));
		assertEquals("[1]", user().getString("packages"));
	}

	/** A like on a package the user has on adds one to its count. */
	@Test
	public void aLikeCounts() {
		open(1);
		// Package 1 starts with one like; the like below must raise the count to 2.
		assertEquals("1赞", text(R.id.plug_faver_count));
		activity.findViewById(R.id.plug_faver).performClick();
		BackendRule.await(() -> text(R.id.plug_faver_count).equals("2赞"));
		// The like is also stored against the user as a liked package id.
		assertEquals("[1]", user().getString("likedPackages"));
	}

	/**
	 * Only the id is set on the PlugPackage; the screen loads everything else from the backend.
	 */
	private void open(int id) {
		PlugPackage pack = new PlugPackage();
		pack.setId(id);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlugPackageDetailActivity.class)
				.putExtra("package", pack);
		activity = Robolectric.buildActivity(PlugPackageDetailActivity.class, intent).setup().get();
		BackendRule.await(() -> activity.findViewById(R.id.plug_package_detail_layout).getVisibility() == View.VISIBLE);
	}

	private JSONObject user() {
		for (Object o : server.backend.table("market_users")) {
			if (((JSONObject) o).getString("userId").equals("1")) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// Returns null when no toast has been shown yet, so await can poll this before the first
		// toast.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
	}
}
