/*
 * Opens the market on its fourth tab and checks the user's package list against the BackendRule
 * server. row builds row 0 from the adapter and state reads its switch icon's resource id. After
 * the switch is clicked, the test waits for the icon to change. It then checks the toast and that
 * the user's packages array in market_users is empty.
 */
package com.calvatia.activitys.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowToast;

/** The market's fourth tab: the user's packages, each with its switch. */
@RunWith(RobolectricTestRunner.class)
public class MyPlugPackageFragmentTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** Lists the packages the user switched on; the row's switch turns one off. */
	@Test
	public void listsMyPackagesAndSwitchesOneOff() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
		PlugMarketActivity activity = Robolectric.buildActivity(PlugMarketActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
		// Child 3 of the indicator strip is the fourth tab.
		tabs.getChildAt(3).performClick();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
		ListView list = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView()
				.findViewById(R.id.list_package);
		// User 1 starts with exactly one package switched on.
		BackendRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("高考全程包", ((TextView) row(list).findViewById(R.id.plug_title)).getText().toString());

		// Clicking state_img, the row's switch, sends the change to the server. The icon's change
		// is awaited, since the answer comes back after the click returns.
		row(list).findViewById(R.id.state_img).performClick();
		BackendRule.await(() -> state(row(list)) == R.drawable.plug_checked_);
		assertEquals("插件包取消成功", ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0))
				.getText().toString());
		// Every market_users row for user 1 must have an empty packages array; rows of other users
		// are skipped.
		for (Object o : server.backend.table("market_users")) {
			if (((JSONObject) o).getString("userId").equals("1")) {
				assertEquals(0, ((JSONObject) o).getJSONArray("packages").size());
			}
		}
	}

	/**
	 * Builds a fresh view for row 0 on each call, so it reflects the adapter's current data.
	 */
	private static View row(ListView list) {
		return list.getAdapter().getView(0, null, list);
	}

	private static int state(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.state_img)).getDrawable()).getCreatedFromResId();
	}
}
