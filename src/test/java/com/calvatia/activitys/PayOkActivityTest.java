/*
 * Checks that PayOkActivity shows a PayResult passed as the "payResult" extra, opens a suggested
 * plug-in and goes back to the market.
 */
package com.calvatia.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calvatia.activitys.model.NeedPlug;
import com.calvatia.activitys.model.PayResult;
import com.calvatia.activitys.model.Plug;
import com.calvatia.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PayOkActivityTest {

	/** What was bought, the prices and ways; a suggested plug-in opens; "back to market" goes there. */
	@Test
	public void showsThePaymentResult() {
		ArrayList<NeedPlug> mayNeed = new ArrayList<NeedPlug>(Arrays.asList(new NeedPlug(3, "报名流程", ""),
				new NeedPlug(6, "自考成绩查询", "")));
		// The prices are passed as display text, so the screen only adds the label prefixes.
		PayResult result = new PayResult("高考复习包", "45.0元", "45.0元", "包年", "支付宝", mayNeed);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOkActivity.class).putExtra("payResult", result);
		// setup() runs create, start and resume, so the views are filled by the time it returns.
		PayOkActivity activity = Robolectric.buildActivity(PayOkActivity.class, intent).setup().get();
		assertEquals("商品：高考复习包", text(activity, R.id.goods_name));
		assertEquals("应付：45.0元", text(activity, R.id.shoud_pay));
		assertEquals("实付：45.0元", text(activity, R.id.real_pay));
		assertEquals("购买方式：包年", text(activity, R.id.buy_way));
		assertEquals("付款方式：支付宝", text(activity, R.id.pay_way));

		// The suggestions list sits inside the plug_relevant view.
		AdapterView<?> strip = (AdapterView<?>) activity.findViewById(R.id.plug_relevant).findViewById(R.id.plug_listview);
		// Position 1 holds the second suggestion, whose id is 6.
		assertEquals("自考成绩查询", ((TextView) strip.getAdapter().getView(1, null, strip).findViewById(R.id.title))
				.getText().toString());
		// A null view is enough, because the list's item listener receives position 1.
		strip.performItemClick(null, 1, 0);
		// getNextStartedActivity removes the intent it returns, so the next call sees the market
		// screen's start.
		assertEquals(6, ((Plug) shadowOf(activity).getNextStartedActivity().getSerializableExtra("plug")).getId());
		activity.findViewById(R.id.backToMarket).performClick();
		assertEquals(PlugMarketActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Going back to the market also finishes this screen.
		assertTrue(activity.isFinishing());
	}

	private static String text(PayOkActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
