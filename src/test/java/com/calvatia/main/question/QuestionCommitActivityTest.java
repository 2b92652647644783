/*
 * Robolectric test that QuestionCommitActivity checks its two fields on submit before anything
 * reaches the backend. It opens the form for user 1 with type, id and college extras. It taps
 * submit twice, first with no title and then with blank content, and reads each refusal from the
 * latest toast. The question_questions table still holding its seven rows shows that nothing was
 * stored.
 */
package com.calvatia.main.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatia.BackendRule;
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
public class QuestionCommitActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	private static String toast() {
		return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
	}

	/** A question without keyword or without text is refused on the spot; nothing is sent. */
	@Test
	public void emptyQuestionIsNotSent() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionCommitActivity.class)
				.putExtra("type", "101").putExtra("id", "51").putExtra("collegeId", "0");
		QuestionCommitActivity activity = Robolectric.buildActivity(QuestionCommitActivity.class, intent).setup().get();
		activity.findViewById(R.id.submit).performClick();
		assertEquals("问题关键字不能为空", toast());
		((TextView) activity.findViewById(R.id.title)).setText("复读生能报名吗？");
		((TextView) activity.findViewById(R.id.content)).setText("  ");
		activity.findViewById(R.id.submit).performClick();
		assertEquals("提问内容不能为空", toast());
		// The form stays open after a refusal.
		assertFalse(activity.isFinishing());
		assertEquals(7, server.backend.table("question_questions").size());
	}
}
