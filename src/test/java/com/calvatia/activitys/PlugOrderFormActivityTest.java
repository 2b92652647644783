/*
 * Robolectric tests for PlugOrderFormActivity, the user's order list. The setup logs in as "1" and
 * waits for the first page of 3 orders. Tests page with a pull-up, search through the search_order
 * box, pay a row by clicking its pay_status text, and reload with a pull-down after changing the
 * backend's buy_orders table. PayTask.setPaidForTests makes payment succeed, and the @After method
 * sets it back to failing so later tests start from that default. count(), row() and column() work
 * in data-row terms and skip the list's header views.
 */
package com.calvatia.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.calvatia.BackendRule;
import com.calvatia.activitys.model.PayResult;
import com.calvatia.main.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrolin.application.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlugOrderFormActivityTest {
	@Rule
	public BackendRule server = new BackendRule();
	private PlugOrderFormActivity activity;
	private PullToRefreshListView ptr;
	private ListView list;

	@Before
	public void openMyOrders() {
		// User "1" has more than one page of orders, so only 3 show until the test pulls up.
		open("1");
		BackendRule.await(() -> count() == 3);
	}

	private void open(String userId) {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", userId);
		activity = Robolectric.buildActivity(PlugOrderFormActivity.class).setup().get();
		ptr = (PullToRefreshListView) activity.findViewById(R.id.list);
		list = ptr.getRefreshableView();
	}

	@After
	public void payingFailsAgain() {
		// The paid setting is static, so it is cleared after every test; a test that leaves it on
		// would otherwise change later tests.
		PayTask.setPaidForTests(false);
	}

	/** Newest first, paid or not, a package with its plug-ins; pulling up appends the next page. */
	@Test
	public void listsTheOrdersPageByPage() {
		assertArrayEquals(new String[] {"高考复习包", "自考成绩查询", "高考真题测试"}, column(R.id.package_name));
		assertArrayEquals(new String[] {"未支付", "已支付", "未支付"}, column(R.id.pay_status));
		// The plug_count text is checked on the first (newest) order.
		assertEquals("插件数量:2", ((TextView) row(0).findViewById(R.id.plug_count)).getText().toString());
		// Calls the pull-up callback directly; the next page is appended, not swapped in, so the
		// fourth row is the new one.
		activity.onPullUpToRefresh(ptr);
		BackendRule.await(() -> count() == 4);
		assertEquals("知识复习", ((TextView) row(3).findViewById(R.id.package_name)).getText().toString());
	}

	/** A search shows the matching orders; clearing the box brings the list back. */
	@Test
	public void searchShowsTheMatchingOrders() {
		search("高考");
		BackendRule.await(() -> count() == 2);
		assertArrayEquals(new String[] {"高考复习包", "高考真题测试"}, column(R.id.package_name));
		((EditText) activity.findViewById(R.id.search_order)).setText("");
		// There is no wait: clearing the box must bring back the 3 rows at once, without asking
		// the backend again.
		assertEquals(3, count());
	}

	/** Paying an unpaid order (paid by a test's own setting) marks it paid and opens the result. */
	@Test
	public void paysAnUnpaidOrder() {
		PayTask.setPaidForTests(true);
		// Clicking the pay-status text of an unpaid row starts payment for that row's order.
		row(0).findViewById(R.id.pay_status).performClick();
		assertEquals("高考复习包", paidName());
		// Status 1 is the value the backend stores for a paid order.
		assertEquals(1, order("1020093015001").getIntValue("status"));
	}

	/** After a search, the tapped result is the order paid, not the one at its place in the full list. */
	@Test
	public void paysTheSecondOrderOfASearchResult() {
		PayTask.setPaidForTests(true);
		search("高考");
		BackendRule.await(() -> count() == 2);
		// Row 1 of the filtered list is the order 1015083000003. In the full list, row 1 is the
		// second order, so paying the wrong one would fail the name check.
		row(1).findViewById(R.id.pay_status).performClick();
		assertEquals("高考真题测试", paidName());
		assertEquals(1, order("1015083000003").getIntValue("status"));
	}

	/** A user with no orders yet pulls down after buying: the new order shows. */
	@Test
	public void aPullDownShowsOrdersAfterAnEmptyStart() {
		open("3");
		// The condition is always true, so this is one await before the empty list is checked.
		BackendRule.await(() -> true);
		assertEquals(0, count());
		// Moves an existing order to user "3" in the backend so that the pull-down has something
		// new to show.
		order("1020093015001").put("userId", "3");
		activity.onPullDownToRefresh(ptr);
		BackendRule.await(() -> count() == 1);
		assertArrayEquals(new String[] {"高考复习包"}, column(R.id.package_name));
	}

	private String paidName() {
		// peek leaves the intent in the queue, so the get below still returns it.
		BackendRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayOkActivity.class.getName(), next.getComponent().getClassName());
		return ((PayResult) next.getSerializableExtra("payResult")).getName();
	}

	private void search(String text) {
		EditText box = (EditText) activity.findViewById(R.id.search_order);
		box.setText(text);
		// Sends the search action the way the keyboard would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private JSONObject order(String orderNo) {
		for (Object o : server.backend.table("buy_orders")) {
			if (((JSONObject) o).getString("orderNo").equals(orderNo)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private int count() {
		// A null adapter means nothing has loaded, so it counts as zero rows.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private View row(int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private String[] column(int id) {
		String[] texts = new String[count()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = ((TextView) row(i).findViewById(id)).getText().toString();
		}
		return texts;
	}
}
