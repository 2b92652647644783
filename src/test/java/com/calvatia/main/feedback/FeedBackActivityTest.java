/*
 * Drives FeedBackActivity, the settings page a home-page plug-in opens, for user 1. start builds a
 * HomePagePlugin with an id and template and passes it as the "plugin" extra. The template decides
 * what the list holds: flows to pick for Flow, or push categories with on/off switches for
 * Information. Tests read text and drawables from freshly built row views, the stored flow choice
 * through SharedPreferencesutil, and sent feedback from the server's flow_feedbacks table.
 */
package com.calvatia.main.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.main.R;
import com.calvatia.utils.SharedPreferencesutil;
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
public class FeedBackActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	@Before
	public void logIn() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
	}

	/** Opened from the gear of a plug-in (id, name, exam type 101, template). */
	private static FeedBackActivity start(String id, String templateId) {
		HomePagePlugin plugin = new HomePagePlugin();
		plugin.setId(id);
		plugin.setName("高考报名流程");
		plugin.setExamtype("101");
		plugin.setTemplateId(templateId);
		// Passing the model through putExtra requires HomePagePlugin to be Parcelable or
		// Serializable.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class).putExtra("plugin", plugin);
		return Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// The toast's view is a group whose first child is the message, so the text is read from
		// that child.
		return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
	}

	private static int switchOf(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// A switch's state is the resource its img drawable came from: plug_checked is on and
		// plug_checked_ is off.
		return shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * A Flow plug-in: its description from the server and its flows; a tap ticks one and stores it
	 * for the exam type (what the home card reads); feedback is sent and the field cleared.
	 */
	@Test
	public void picksTheHomeFlowAndSendsFeedback() {
		FeedBackActivity activity = start("41", "Flow");
		View screen = activity.getWindow().getDecorView();
		ListView list = (ListView) activity.findViewById(R.id.list);
		// The list and the description both come from the server; waiting for both keeps the
		// assertions off a half-loaded page.
		BackendRule.await(() -> list.getAdapter() != null && text(screen, R.id.plug_dis).length() > 0);
		// top_text is read as an activity field; the header is the plug-in name followed by 设置.
		assertEquals("高考报名流程设置", activity.top_text.getText().toString());
		assertEquals("从网上报名到参加考试，按步骤查看高考报名流程和每一步的政策。", text(screen, R.id.plug_dis));
		assertEquals("选择首页展示流程", text(screen, R.id.lab_name));
		assertEquals("艺术类报名", text(list.getAdapter().getView(1, null, list), R.id.name));

		// Tapping row 1 stores its flow id "2" under exam type 101 at once, with no server wait,
		// and moves the tick: row 0's img is GONE and row 1's is shown.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("2", SharedPreferencesutil.getLC(activity, "101"));
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.img).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.img).getVisibility());

		TextView feedback = (TextView) activity.findViewById(R.id.lab_name1);
		feedback.setText("希望增加报名费缴纳的说明");
		activity.findViewById(R.id.submit_but).performClick();
		// The field empties only after the server accepts the feedback, so the toast and the
		// stored row are checked after that.
		BackendRule.await(() -> feedback.getText().length() == 0);
		assertEquals("感谢您的反馈，我们会努力改进。", toast());
		// table returns the backend's stored rows; the first row's content must be the text just
		// sent.
		assertEquals("希望增加报名费缴纳的说明", server.backend.table("flow_feedbacks").getJSONObject(0).getString("content"));
	}

	/** An Information plug-in's push categories with the user's switches; one switched off stays off on the next visit. */
	@Test
	public void switchesASubscriptionOffAndReadsItBack() {
		FeedBackActivity activity = start("21", "Information");
		ListView list = (ListView) activity.findViewById(R.id.list);
		BackendRule.await(() -> list.getAdapter() != null);
		assertEquals("招生政策", text(list.getAdapter().getView(0, null, list), R.id.name));
		assertEquals(R.drawable.plug_checked, switchOf(list, 0));
		// Clicking the img switches that category on the server, and the drawable changes only
		// after the reply.
		list.getAdapter().getView(0, null, list).findViewById(R.id.img).performClick();
		BackendRule.await(() -> switchOf(list, 0) == R.drawable.plug_checked_);
		assertEquals("取消成功", toast());

		// A second start for the same plug-in reads the switches back from the server: row 0 stays
		// off, and rows 1 and 2 keep the states the server already held.
		ListView again = (ListView) start("21", "Information").findViewById(R.id.list);
		BackendRule.await(() -> again.getAdapter() != null);
		assertEquals(R.drawable.plug_checked_, switchOf(again, 0));
		assertEquals(R.drawable.plug_checked, switchOf(again, 1));
		assertEquals(R.drawable.plug_checked_, switchOf(again, 2));
	}

	/** Empty feedback is refused on the spot and nothing is sent. */
	@Test
	public void emptyFeedbackIsNotSent() {
		FeedBackActivity activity = start("41", "Flow");
		// With nothing typed, the refusal comes before any request, so the toast is there without
		// waiting and the table stays empty.
		activity.findViewById(R.id.submit_but).performClick();
		assertEquals("请输入反馈内容", toast());
		assertEquals(0, server.backend.table("flow_feedbacks").size());
	}
}
