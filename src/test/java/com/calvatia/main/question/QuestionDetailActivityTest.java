/*
 * Robolectric test that QuestionDetailActivity, given only a questionId extra, fetches the
 * question and fills its title, description, college, dates and answer. It waits through
 * BackendRule until the title view has text, then reads each view by id through text.
 */
package com.calvatia.main.question;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.main.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestionDetailActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	private static String text(QuestionDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opened by question id (as from a push): fetches the question and shows it with its answer. */
	@Test
	public void showsTheQuestionWithItsAnswer() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class).putExtra("questionId", "4");
		QuestionDetailActivity activity = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
		// The views start blank and fill only when the fetch answers, so every later read depends
		// on this wait.
		BackendRule.await(() -> text(activity, R.id.qa_title).length() > 0);
		assertEquals("贵校有哪些优势专业？", text(activity, R.id.qa_title));
		assertEquals("想报考理科专业。", text(activity, R.id.qa_dis));
		assertEquals("北京大学", text(activity, R.id.school_name));
		assertEquals("2026-10-11 19:00:00", text(activity, R.id.qa_date));
		assertEquals("数学、物理、化学等基础学科实力突出，详见招生网。", text(activity, R.id.qa_answer));
		assertEquals("2026-10-12 11:00:00", text(activity, R.id.answer_date));
		// Question 4 has an answer, so the answer date is shown rather than hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.answer_date).getVisibility());
	}
}
