/*
 * Opens PlugReviewLearnActivity directly with the extras the review list passes, a Knowledge and a
 * plug-in name, and checks how answers are judged across point 313's two questions. The first
 * question is answered wrong so that next can be shown to clear the cross. The second shows that a
 * multiple-choice answer missing one of its letters is judged wrong and the full answer is spelled
 * out.
 */
package com.calvatia.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.model.Knowledge;
import com.calvatia.main.R;
import com.telrolin.application.BaseApplication;

import org.junit.Test;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The exercise screen as the review list opens it (knowledge 313: B, then ABD). */
@RunWith(RobolectricTestRunner.class)
public class PlugReviewLearnActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** The cross of a wrong answer goes with its question; two of three letters are not right. */
	@Test
	public void aMultipleChoiceAnswerMissingALetterIsWrong() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlugReviewLearnActivity.class)
				.putExtra("knowledge", new Knowledge(313, "三角函数", 0)).putExtra("name", "高考数学复习");
		PlugReviewLearnActivity learn = Robolectric.buildActivity(PlugReviewLearnActivity.class, intent).setup().get();
		ListView options = (ListView) learn.findViewById(R.id.options);
		// Options come from the server, so the test waits until all four rows are laid out before
		// clicking children.
		BackendRule.await(() -> options.getChildCount() == 4);
		// Row 0 is A, wrong for an answer of B.
		options.getChildAt(0).findViewById(R.id.radio).performClick();
		learn.findViewById(R.id.submit).performClick();
		learn.findViewById(R.id.next).performClick();
		assertNull(learn.findViewById(R.id.wrong).getBackground());

		// After next, the second question's options replace the first's, so the test waits again
		// for four rows.
		BackendRule.await(() -> options.getChildCount() == 4);
		// Ticks A and B but leaves D out, so the answer falls short of ABD.
		options.getChildAt(0).findViewById(R.id.radio).performClick();
		options.getChildAt(1).findViewById(R.id.radio).performClick();
		learn.findViewById(R.id.submit).performClick();
		assertEquals(View.VISIBLE, learn.findViewById(R.id.answer_layout).getVisibility());
		assertEquals("回答错误，正确答案:ABD", ((TextView) learn.findViewById(R.id.answer)).getText().toString());
	}
}
