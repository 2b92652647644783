/*
 * Drives FlowPageActivity against the test backend. It starts the activity with a plug-in extra,
 * waits for the step list to load, and checks the header, the flow tabs and the step timeline.
 * Selecting the second flow tab reloads the steps. Clicking a step must then start
 * PoliciesActivity with the plug-in id, the chosen step and the selected flow's name, which are
 * the extras PoliciesActivityTest supplies.
 */
package com.calvatia.main.flow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.model.HomePageFlowStep;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.main.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowPageActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** The exam type's flows as tabs, the first one's steps as a timeline; a step opens its policies. */
	@Test
	public void showsTheFlowsAndTheirStepsAndOpensAStep() {
		HomePagePlugin plugin = new HomePagePlugin();
		plugin.setId("41");
		plugin.setName("高考报名流程");
		// Exam type 101 selects the flows the backend returns; the counts asserted below depend on
		// that seed.
		plugin.setExamtype("101");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlowPageActivity.class).putExtra("plugin", plugin);
		FlowPageActivity activity = Robolectric.buildActivity(FlowPageActivity.class, intent).setup().get();
		RadioGroup flows = (RadioGroup) activity.findViewById(R.id.radioGroup);
		ListView steps = (ListView) activity.findViewById(R.id.list);
		// Steps arrive asynchronously, so the test waits for the first flow's three steps before
		// asserting anything about them.
		BackendRule.await(() -> steps.getAdapter().getCount() == 3);
		assertEquals("高考报名流程", activity.top_text.getText().toString());
		assertEquals(2, flows.getChildCount());
		assertEquals("艺术类报名", ((RadioButton) flows.getChildAt(1)).getText().toString());
		// Building row 0 through the adapter with no convert view checks what the row binds: the
		// step title and the start and end times joined by a tilde.
		View row = steps.getAdapter().getView(0, null, steps);
		assertEquals("网上报名", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("2026-11-01~2026-11-15", ((TextView) row.findViewById(R.id.time)).getText().toString());

		// Selecting the second flow reloads the timeline, and the item click below then opens its
		// single step.
		flows.getChildAt(1).performClick();
		BackendRule.await(() -> steps.getAdapter().getCount() == 1);
		// The view and id are passed as null and 0; the assertions below rely only on position 0.
		steps.performItemClick(null, 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(PoliciesActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("41", started.getStringExtra("pluginid"));
		assertEquals("21", ((HomePageFlowStep) started.getSerializableExtra("step")).getId());
		// The key is spelled setpName to match the activity, and its value is the selected flow
		// tab's label, not the step's title.
		assertEquals("艺术类报名", started.getStringExtra("setpName"));
	}
}
