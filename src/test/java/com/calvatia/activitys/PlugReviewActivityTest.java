/*
 * Follows the exercise plug-in from its list screen into PlugReviewLearnActivity and through both
 * questions of point 321, against the BackendRule server. The list activity is only used to
 * produce the intent it would start. That intent then builds the exercise screen, so the extras
 * the two screens share are exercised for real. The run ends by checking that back reports
 * RESULT_OK and that the server stored the point as studied. The helpers tick an option and read a
 * TextView.
 */
package com.calvatia.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.model.IndexPlug;
import com.calvatia.activitys.model.Knowledge;
import com.calvatia.main.R;
import com.telrolin.application.BaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlugReviewActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * The home page's tile of the exercise plug-in 5: a row opens the first unstudied point; its
	 * questions are answered one by one (single and multiple choice; a wrong answer's mark goes
	 * with its question) and after the last the point is studied.
	 */
	@Test
	public void answersAPointsQuestionsAndMarksItStudied() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
		IndexPlug plug = new IndexPlug();
		plug.setPluginid(5);
		plug.setName("高考真题测试");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlugReviewActivity.class).putExtra("plug", plug);
		PlugReviewActivity review = Robolectric.buildActivity(PlugReviewActivity.class, intent).setup().get();
		ListView list = (ListView) review.findViewById(R.id.list);
		BackendRule.await(() -> list.getAdapter() != null);
		// count reads studied/total, so neither of plug-in 5's two points is studied yet for user
		// 1.
		assertEquals("0/2", ((TextView) review.findViewById(R.id.count)).getText().toString());

		// Row 1 carries point 321, the first unstudied one. The started intent must hold it as a
		// Knowledge under the extra named knowledge.
		list.getAdapter().getView(1, null, list).performClick();
		ShadowActivity.IntentForResult started = shadowOf(review).getNextStartedActivityForResult();
		assertEquals(321, ((Knowledge) started.intent.getSerializableExtra("knowledge")).getId());
		PlugReviewLearnActivity learn = Robolectric.buildActivity(PlugReviewLearnActivity.class, started.intent).setup().get();
		ListView options = (ListView) learn.findViewById(R.id.options);
		BackendRule.await(() -> options.getAdapter() != null);
		// total holds only the slash and the count; the current number lives in progress.
		assertEquals("/2", text(learn, R.id.total));
		assertEquals(4, options.getAdapter().getCount());

		// The first question is single choice with answer C, so ticking row 1 is wrong and the
		// wrong view gets a background mark.
		tick(options, 1);
		learn.findViewById(R.id.submit).performClick();
		assertEquals("回答错误，正确答案:C", text(learn, R.id.answer));
		assertNotNull(learn.findViewById(R.id.wrong).getBackground());
		// next moves to question 2 and resets the screen: the answer layout hides again and the
		// mark is cleared, so a mark never carries over to the next question.
		learn.findViewById(R.id.next).performClick();
		assertEquals("2", text(learn, R.id.progress));
		assertEquals(View.INVISIBLE, learn.findViewById(R.id.answer_layout).getVisibility());
		assertNull(learn.findViewById(R.id.wrong).getBackground());
		// Question 2 is multiple choice; rows 0 and 2 ticked together are judged right.
		tick(options, 0);
		tick(options, 2);
		learn.findViewById(R.id.submit).performClick();
		assertEquals("回答正确！", text(learn, R.id.answer));
		assertEquals(View.VISIBLE, learn.findViewById(R.id.answer_layout).getVisibility());

		// next after the last question has nowhere to go, so a toast is shown instead of a new
		// question.
		learn.findViewById(R.id.next).performClick();
		assertEquals("没有更多的知识点", ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString());
		// Back reports RESULT_OK once the stand-in's answer to "known" has come in.
		View back = learn.findViewById(R.id.plug_titlebar).findViewById(R.id.top_back);
		// Back is pressed again on every poll until the result code reads RESULT_OK.
		BackendRule.await(() -> {
			back.performClick();
			return shadowOf(learn).getResultCode() == Activity.RESULT_OK;
		});
		// Row 1 of learn_studied must hold point 321's id, stored as a string.
		assertEquals("321", server.backend.table("learn_studied").getJSONObject(1).getString("knowledgeId"));
	}

	/**
	 * Clicks the radio of a row view the adapter builds fresh rather than one on screen, so it
	 * works before layout has placed any children.
	 */
	private static void tick(ListView options, int row) {
		options.getAdapter().getView(row, null, options).findViewById(R.id.radio).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
