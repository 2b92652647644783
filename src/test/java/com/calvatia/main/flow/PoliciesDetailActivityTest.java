/*
 * Starts PoliciesDetailActivity with a policy that holds only id 101, plus the flow name. It waits
 * for the fetched policy to fill the title, then checks the header, the time and the HTML handed
 * to the web view.
 */
package com.calvatia.main.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.model.HPPFlowPolicies;
import com.calvatia.main.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PoliciesDetailActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** Loads the policy: its title and date, and its HTML body in the web view. */
	@Test
	public void showsThePolicyInItsWebView() {
		// Only the id is set, so the title, time and body must come from the fetch, not from the
		// extra.
		HPPFlowPolicies policy = new HPPFlowPolicies();
		policy.setId("101");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoliciesDetailActivity.class)
				.putExtra("policies", policy).putExtra("name", "普通类报名");
		PoliciesDetailActivity activity = Robolectric.buildActivity(PoliciesDetailActivity.class, intent).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.title);
		// The title view stays empty until the policy arrives, so non-empty text marks the load as
		// done.
		BackendRule.await(() -> title.getText().length() > 0);
		assertEquals("2027年普通高校招生报名工作通知", title.getText().toString());
		assertEquals("普通类报名政策", activity.top_text.getText().toString());
		assertEquals("2026-10-20 09:00:00", ((TextView) activity.findViewById(R.id.time)).getText().toString());
		String html = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadData().data;
		// The body must reach loadData with its start unaltered, and a percent sign must arrive as
		// %25 because loadData reads % as an escape. The html string itself is the failure
		// message.
		assertTrue(html, html.startsWith("<p>报名对象为符合条件的<b>应届和往届</b>高中毕业生。</p>") && html.contains("100%25"));
	}
}
