/*
 * Robolectric tests for QueryActivity, which shows either a native three-number search form or,
 * for other exam types, the plug-in's own web page. start logs user 1 in and passes a
 * HomePagePlugin: its exam type picks the mode and its template id picks the query. search fills
 * the ID card, admission ticket and registration number fields, then taps search. A result lands
 * in the context view after a BackendRule wait, and a refusal is read from the latest toast.
 */
package com.calvatia.main.query;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.model.HomePagePlugin;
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
public class QueryActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** QueryActivity as the home page opens it for the plug-in, user 1 logged in. */
	private QueryActivity start(String examtype, String templateId) {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
		HomePagePlugin plugin = new HomePagePlugin();
		plugin.setId("6");
		plugin.setName("高考查询");
		plugin.setExamtype(examtype);
		plugin.setTemplateId(templateId);
		plugin.setInterfaceadds("http://plugin.example.com/query.html");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryActivity.class).putExtra("plugin", plugin);
		return Robolectric.buildActivity(QueryActivity.class, intent).setup().get();
	}

	private static void search(QueryActivity activity, String sfz, String kh, String bmh) {
		((EditText) activity.findViewById(R.id.sfz)).setText(sfz);
		((EditText) activity.findViewById(R.id.kh)).setText(kh);
		((EditText) activity.findViewById(R.id.bmh)).setText(bmh);
		activity.findViewById(R.id.search).performClick();
	}

	private static String toast() {
		// The toast's view is a group whose first child holds the message text. ShadowToast
		// returns the last toast shown, so each check reads only the newest message.
		return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
	}

	/** Exam type 101 queries natively and shows the student's score. */
	@Test
	public void queriesAScoreNatively() {
		QueryActivity activity = start("101", "ScoreQuery");
		// In native mode the web view stays gone.
		assertEquals(View.GONE, activity.findViewById(R.id.pluginQueryUrl).getVisibility());
		// The backend has a score for these three numbers under ScoreQuery.
		search(activity, "110103200203034567", "170101003", "17110103003456");
		TextView result = (TextView) activity.findViewById(R.id.context);
		BackendRule.await(() -> result.getText().length() > 0);
		assertEquals("总分645：语文126 数学142 外语138 理综239", result.getText().toString());
	}

	/** Other exam types show the plug-in's own query page instead of the form. */
	@Test
	public void otherExamTypesOpenThePluginsPage() {
		QueryActivity activity = start("102", "ScoreQuery");
		assertEquals(View.GONE, activity.findViewById(R.id.search).getVisibility());
		WebView page = (WebView) activity.findViewById(R.id.pluginQueryUrl);
		assertEquals(View.VISIBLE, page.getVisibility());
		// The loaded address is the plug-in's interface address with pluginid from plug-in id 6
		// and userid from logged-in user 1 appended as query parameters.
		assertEquals("http://plugin.example.com/query.html?pluginid=6&userid=1", shadowOf(page).getLastLoadedUrl());
	}

	/** An empty number stays empty once encoded, so the query is refused. */
	@Test
	public void anEmptyNumberIsRefused() {
		QueryActivity activity = start("101", "ScoreQuery");
		// The refusal comes on the click itself, so no wait is needed before reading the toast.
		search(activity, "110103200203034567", "170101003", " ");
		assertEquals("身份证、准考证、报名号都不能为空!", toast());
	}

	/** A student the service does not know gets the "not found" note and no result. */
	@Test
	public void aStudentNotInTheDataIsNotFound() {
		// AdmissionQuery with numbers the backend does not hold exercises the not-found answer.
		QueryActivity activity = start("101", "AdmissionQuery");
		search(activity, "110109200909099999", "170109009", "17110109009999");
		View result = activity.findViewById(R.id.context);
		// The result view being hidden marks that the answer was handled; only then is the toast
		// surely the not-found note.
		BackendRule.await(() -> result.getVisibility() == View.GONE);
		assertEquals("暂未查询到,请稍后再试", toast());
	}
}
