/*
 * Robolectric tests for PlugPayActivity. The intent's "type" extra picks what is bought: 1 with a
 * PlugDetail under "plug", 0 with a PlugPackageDetail under "package". open() builds the activity
 * and waits until the product name shows. A test then presses pay, and the outcome depends on
 * PayTask.setPaidForTests, which the @After method sets back to failing. The tests check the
 * newest row of the backend's buy_orders table, the user's bought lists, and the activity or
 * broadcast that follows.
 */
package com.calvatia.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.calvatia.BackendRule;
import com.calvatia.activitys.model.PayResult;
import com.calvatia.activitys.model.PlugDetail;
import com.calvatia.activitys.model.PlugPackageDetail;
import com.calvatia.main.R;
import com.telrolin.application.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlugPayActivityTest {
	@Rule
	public BackendRule server = new BackendRule();
	private PlugPayActivity activity;

	@Before
	public void logIn() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
	}

	@After
	public void payingFailsAgain() {
		PayTask.setPaidForTests(false);
	}

	/** Not paid (the SDK's answer here): an unpaid order of the chosen buy way is recorded and said. */
	@Test
	public void notPaidRecordsAnUnpaidOrder() {
		PlugDetail plug = new PlugDetail();
		plug.setId(4);
		open(new Intent().putExtra("type", 1).putExtra("plug", plug));
		ListView ways = (ListView) activity.findViewById(R.id.buy_type);
		// Plug-in 4 offers two buy ways. The first is selected at the start with a price of 30.0;
		// choosing the second changes the price to 5.0.
		assertEquals(2, ways.getAdapter().getCount());
		assertEquals("￥30.0", text(R.id.money));
		// Presses the radio inside the second buy-way row.
		ways.getAdapter().getView(1, null, ways).findViewById(R.id.radio).performClick();
		assertEquals("￥5.0", text(R.id.money));

		activity.findViewById(R.id.pay).performClick();
		// With payment failing, the toast that the order was created is the signal that it has
		// been written.
		BackendRule.await(() -> "已生成订单".equals(toast()));
		JSONObject order = last(server.backend.table("buy_orders"));
		// Joined into one string: user 1, product 4, buy way 2 (the one chosen above) and status
		// 0, which means unpaid.
		assertEquals("1 4 2 0", order.getString("userId") + " " + order.get("productId") + " " + order.get("buyWayId")
				+ " " + order.get("status"));
		// An unpaid order must leave boughtPlugins at [6].
		assertEquals("[6]", user().getString("boughtPlugins"));
	}

	/**
	 * Paid (a test's own setting): a paid order, the package counts as bought, the result opens, and
	 * no plug-in detail is told to reload.
	 */
	@Test
	public void paidRecordsAPaidOrderAndOpensTheResult() {
		PayTask.setPaidForTests(true);
		PlugPackageDetail pack = new PlugPackageDetail();
		pack.setId(2);
		open(new Intent().putExtra("type", 0).putExtra("package", pack));
		activity.findViewById(R.id.pay).performClick();
		// The result activity starts after the payment answer comes back, so the test waits
		// without taking it off the queue.
		BackendRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayOkActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("高考复习包", ((PayResult) next.getSerializableExtra("payResult")).getName());
		assertEquals(1, last(server.backend.table("buy_orders")).getIntValue("status"));
		assertEquals("[2]", user().getString("boughtPackages"));
		// The pay screen finishes after starting the result.
		assertTrue(activity.isFinishing());
		// An open plug-in detail is not reloaded as the plug-in of the package's id.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertNotEquals("refresh_plug_detail", sent.getAction());
		}
	}

	/** A product with no buy way to choose is not paid for. */
	@Test
	public void payWithNoBuyWayChosen() {
		PlugPackageDetail pack = new PlugPackageDetail();
		pack.setId(3);
		open(new Intent().putExtra("type", 0).putExtra("package", pack));
		activity.findViewById(R.id.pay).performClick();
		assertEquals("请选择购买类型", toast());
		// Package 3 has no buy way. The table must keep the 5 orders it starts with, meaning no
		// order was written.
		assertEquals(5, server.backend.table("buy_orders").size());
	}

	private void open(Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), PlugPayActivity.class);
		activity = Robolectric.buildActivity(PlugPayActivity.class, intent).setup().get();
		// The product name loads in the background; waiting for it makes sure the buy ways and the
		// price are in place before a test presses anything.
		BackendRule.await(() -> text(R.id.plug_name).length() > 0);
	}

	private JSONObject user() {
		for (Object o : server.backend.table("market_users")) {
			if (((JSONObject) o).getString("userId").equals("1")) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static JSONObject last(JSONArray table) {
		// The newest order is expected at the end of the table; an empty table would make the
		// index -1 and throw.
		return table.getJSONObject(table.size() - 1);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
	}
}
