/*
 * Robolectric test of the feedback path for a plug-in. It opens PlugReadActivity with an IndexPlug
 * (pluginid 4), presses the settings button in the title bar, and builds PlugFeadBackActivity from
 * the intent that press started. It then checks that the loaded description shows, that an empty
 * commit is refused, and that a commit with text stores one feedback row and finishes the screen.
 */
package com.calvatia.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvatia.BackendRule;
import com.calvatia.activitys.model.IndexPlug;
import com.calvatia.main.R;
import com.telrolin.application.BaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlugFeadBackActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** From the reading screen's title button: the plug-in's description; empty text is refused, text is sent. */
	@Test
	public void sendsFeedbackButNotAnEmptyOne() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
		IndexPlug plug = new IndexPlug();
		plug.setPluginid(4);
		plug.setName("高考数学复习");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlugReadActivity.class).putExtra("plug", plug);
		PlugReadActivity read = Robolectric.buildActivity(PlugReadActivity.class, intent).setup().get();
		// top_set_btn sits inside the plug_titlebar include, so it is looked up through that view.
		read.findViewById(R.id.plug_titlebar).findViewById(R.id.top_set_btn).performClick();
		// The started intent is passed on unchanged, so the feedback screen gets exactly the
		// extras the reading screen put in it.
		PlugFeadBackActivity feedback = Robolectric.buildActivity(PlugFeadBackActivity.class,
				shadowOf(read).getNextStartedActivity()).setup().get();
		TextView info = (TextView) feedback.findViewById(R.id.plug_info);
		// The description is loaded from the backend, so the test waits for its known opening
		// text.
		BackendRule.await(() -> info.getText().toString().startsWith("按知识点复习高考数学"));

		feedback.findViewById(R.id.commit).performClick();
		// The refusal toast must show synchronously, with no wait, because it comes before any
		// request.
		assertEquals("请输入反馈内容", toast());
		((EditText) feedback.findViewById(R.id.edt_feadback)).setText("希望多一些例题");
		feedback.findViewById(R.id.commit).performClick();
		// The activity finishing marks that the send has completed, so the backend table can be
		// read after this.
		BackendRule.await(feedback::isFinishing);
		assertEquals("反馈成功", toast());
		// Exactly one row: the refused empty commit must have stored nothing.
		assertEquals(1, server.backend.table("flow_feedbacks").size());
		JSONObject sent = server.backend.table("flow_feedbacks").getJSONObject(0);
		// The ids are compared as strings, so pluginId "4" here matches setPluginid(4).
		assertTrue(sent.getString("userId").equals("1") && sent.getString("pluginId").equals("4"));
		assertEquals("希望多一些例题", sent.getString("content"));
	}

	private static String toast() {
		// Assumes that a toast has already been shown; with none, getLatestToast() returns null
		// and this throws.
		return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
	}
}
