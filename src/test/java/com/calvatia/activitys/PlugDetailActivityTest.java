/*
 * Robolectric tests for PlugDetailActivity, the detail screen of one plug-in. Each test logs in as
 * user "1", opens a plug-in id through open(), and waits for the detail layout to become visible.
 * The tests then check the shown fields, the two related strips and the screenshot list, and the
 * intents that taps start. Some tests change the backend tables in place (server.backend) and
 * trigger a reload by broadcast, or check the user's stored plug-ins after the switch is pressed.
 * The helpers text(), strip(), titles() and toast() read the views and the latest Robolectric
 * toast.
 */
package com.calvatia.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlugDetailActivityTest {
	@Rule
	public BackendRule server = new BackendRule();
	private PlugDetailActivity activity;

	@Before
	public void logIn() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
	}

	/** A free plug-in: its likes, related packages and plug-ins, screenshots opening full screen. */
	@Test
	public void showsTheDetailWithRelatedItems() {
		open(1);
		assertEquals("高考日历", text(R.id.plug_name));
		assertEquals("省教育考试院", text(R.id.plug_from));
		// The like count is shown as the number followed by a suffix; plug-in 1 starts with 2
		// likes.
		assertEquals("2赞", text(R.id.plug_faver_count));
		// plug_pay is gone because plug-in 1 is free. Compare plug-in 4, whose buy button is
		// tapped in a later test.
		assertEquals(View.GONE, activity.findViewById(R.id.plug_pay).getVisibility());
		AdapterView<?> packages = strip(R.id.plug_relevant_package);
		assertArrayEquals(new String[] {"高考全程包"}, titles(packages));
		assertArrayEquals(new String[] {"院校库", "报名流程", "知识复习", "高考真题测试", "高考资讯", "成绩推送", "考生位次"},
				titles(strip(R.id.plug_relevant)));

		AdapterView<?> shots = (AdapterView<?>) activity.findViewById(R.id.plug_image_listview);
		assertEquals(2, shots.getAdapter().getCount());
		// Position 1 is the second of the two screenshots. The started intent must carry that same
		// position as "index" and the whole list of screenshots.
		shots.performItemClick(null, 1, 0);
		Intent photo = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoDetailActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(1, photo.getIntExtra("index", -1));
		assertEquals(2, ((List<?>) photo.getSerializableExtra("screenshot")).size());
		// Position 0 of the related-package strip is package 1.
		packages.performItemClick(null, 0, 0);
		assertEquals(1, ((PlugPackage) shadowOf(activity).getNextStartedActivity().getSerializableExtra("package")).getId());
	}

	/** A refresh with no related packages or plug-ins keeps the shown ones, and a tap opens the one tapped. */
	@Test
	public void aRefreshWithoutRelatedItemsKeepsTheShownOnesTappable() {
		open(1);
		// Integer.valueOf makes JSONArray.remove take the Object overload, so it removes the
		// element equal to 1 rather than the element at index 1. Afterwards no package lists
		// plug-in 1.
		for (Object o : server.backend.table("market_packages")) {
			((JSONObject) o).getJSONArray("plugins").remove(Integer.valueOf(1));
		}
		// fluentPut returns the same JSONObject, so both fields of the first plug-in row change in
		// one chain. The new name is what the wait below looks for.
		server.backend.table("market_plugins").getJSONObject(0).fluentPut("examtype", "109").put("name", "考试日历");
		// The broadcast carries the plug-in id; the activity reloads on it.
		activity.sendBroadcast(new Intent("refresh_plug_detail").putExtra("plugId", 1));
		// The name changing shows that the reload has finished before the strips are tapped.
		BackendRule.await(() -> text(R.id.plug_name).equals("考试日历"));
		// The answer now has no related packages, yet position 0 must still open package 1. This
		// checks that the strip's items and its click handler still agree.
		strip(R.id.plug_relevant_package).performItemClick(null, 0, 0);
		assertEquals(1, ((PlugPackage) shadowOf(activity).getNextStartedActivity().getSerializableExtra("package")).getId());
		strip(R.id.plug_relevant).performItemClick(null, 0, 0);
		assertEquals("院校库", ((Plug) shadowOf(activity).getNextStartedActivity().getSerializableExtra("plug")).getName());
	}

	/** A like counts once per user: the second is refused and the count stays. */
	@Test
	public void aLikeCountsOncePerUser() {
		open(2);
		assertEquals("1赞", text(R.id.plug_faver_count));
		activity.findViewById(R.id.plug_faver).performClick();
		BackendRule.await(() -> text(R.id.plug_faver_count).equals("2赞"));
		activity.findViewById(R.id.plug_faver).performClick();
		// The second like is refused with a toast. The count must stay at 2, not reach 3.
		BackendRule.await(() -> "不能重复点赞".equals(toast()));
		assertEquals("2赞", text(R.id.plug_faver_count));
	}

	/** The switch turns a free plug-in on, then off. */
	@Test
	public void switchesAPlugInOnAndOff() {
		open(3);
		activity.findViewById(R.id.state_img).performClick();
		// Waiting on the toast text makes sure the backend update is done before the user's
		// plugins array is read.
		BackendRule.await(() -> "插件启用成功".equals(toast()));
		assertTrue(plugins().contains(3));
		activity.findViewById(R.id.state_img).performClick();
		BackendRule.await(() -> "插件取消成功".equals(toast()));
		assertFalse(plugins().contains(3));
	}

	/** A paid plug-in not bought is not switched on; its buy button opens the purchase. */
	@Test
	public void anUnpaidPlugInIsNotSwitchedOn() {
		open(4);
		activity.findViewById(R.id.state_img).performClick();
		// There is no wait here: the refusal toast must already be showing when performClick
		// returns.
		assertEquals("收费插件请先购买", toast());
		assertFalse(plugins().contains(4));
		activity.findViewById(R.id.plug_pay).performClick();
		Intent buy = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlugPayActivity.class.getName(), buy.getComponent().getClassName());
		// The buy button opens PlugPayActivity with type 1; PlugPayActivityTest pairs type 1 with
		// a plug-in extra.
		assertEquals(1, buy.getIntExtra("type", -1));
	}

	/**
	 * Only the id is set on the Plug. The activity must load the rest itself, and the wait ends
	 * when the detail layout is visible.
	 */
	private void open(int id) {
		Plug plug = new Plug();
		plug.setId(id);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlugDetailActivity.class).putExtra("plug", plug);
		activity = Robolectric.buildActivity(PlugDetailActivity.class, intent).setup().get();
		BackendRule.await(() -> activity.findViewById(R.id.plug_detail_layout).getVisibility() == View.VISIBLE);
	}

	/**
	 * Returns user "1"'s plugins array from the backend table, or null if that user is missing;
	 * contains() on that null would then throw.
	 */
	private List<Object> plugins() {
		for (Object o : server.backend.table("market_users")) {
			if (((JSONObject) o).getString("userId").equals("1")) {
				return ((JSONObject) o).getJSONArray("plugins");
			}
		}
		return null;
	}

	/**
	 * Both related sections include the same layout, so each has a plug_listview. The lookup is
	 * scoped to the include's id so that it finds the right strip.
	 */
	private AdapterView<?> strip(int include) {
		return (AdapterView<?>) activity.findViewById(include).findViewById(R.id.plug_listview);
	}

	/**
	 * Builds each row with a null convertView and reads its title view, so the result follows the
	 * adapter's data rather than the rows on screen.
	 */
	private static String[] titles(AdapterView<?> strip) {
		String[] titles = new String[strip.getAdapter().getCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = ((TextView) strip.getAdapter().getView(i, null, strip).findViewById(R.id.title)).getText()
					.toString();
		}
		return titles;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// Returns null when no toast has been shown yet, which lets await poll before the first
		// toast. Otherwise it reads the text of the toast view's first child.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
	}
}
