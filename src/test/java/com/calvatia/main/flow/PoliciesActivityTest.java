/*
 * Checks PoliciesActivity. Given a plug-in id, a step with only its id set, and a flow name, the
 * activity must title itself with the name plus 政策, show one carousel dot per ad and list the
 * step's policies. Tapping a policy starts PoliciesDetailActivity with that policy and the flow
 * name, which are the extras PoliciesDetailActivityTest supplies.
 */
package com.calvatia.main.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.model.HPPFlowPolicies;
import com.calvatia.activitys.model.HomePageFlowStep;
import com.calvatia.main.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PoliciesActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** The step's policies under the plug-in's ad carousel (a dot an ad); a policy opens its detail. */
	@Test
	public void listsTheStepsPoliciesUnderTheAds() {
		// Only the id is set, so the listed policies must come from the backend by step 11, not
		// from the extra.
		HomePageFlowStep step = new HomePageFlowStep();
		step.setId("11");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoliciesActivity.class)
				.putExtra("pluginid", "41").putExtra("step", step).putExtra("setpName", "普通类报名");
		PoliciesActivity activity = Robolectric.buildActivity(PoliciesActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		View ads = activity.findViewById(R.id.ad_layout);
		// Policies and ads load separately, so the wait covers both the list adapter appearing and
		// the ad layout becoming visible.
		BackendRule.await(() -> list.getAdapter() != null && ads.getVisibility() == View.VISIBLE);
		assertEquals("普通类报名政策", activity.top_text.getText().toString());
		// Two dots, one per ad the backend returns for plug-in 41.
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.dotLayout)).getChildCount());
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("2027年普通高校招生报名工作通知", ((TextView) row.findViewById(R.id.college_name)).getText().toString());
		// Only the summary's opening sentence is compared, so its length and any trailing text are
		// not pinned.
		assertTrue(((TextView) row.findViewById(R.id.college_dis)).getText().toString().startsWith("报名对象为符合条件的应届和往届高中毕业生。"));

		// Position 1 picks the second policy, id 102, showing that the click passes the tapped
		// row's item rather than the first one.
		list.performItemClick(null, 1, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(PoliciesDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("102", ((HPPFlowPolicies) started.getSerializableExtra("policies")).getId());
		assertEquals("普通类报名", started.getStringExtra("name"));
	}
}
