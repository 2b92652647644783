/*
 * Checks PlugReviewLearnNewActivity, the exercise screen reached from the home page's checkpoint
 * card, against the BackendRule server. openPoint opens point 312 before every test and fills the
 * learn and options fields. The third test calls open again for point 313, replacing both. options
 * is read as a plain ViewGroup and its children are clicked directly, so open waits until four
 * rows are laid out.
 */
package com.calvatia.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.model.Knowledge;
import com.calvatia.main.R;
import com.calvatia.main.view.MyCheckButton;
import com.telrolin.application.BaseApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The exercise screen as the home page's checkpoint card opens it (knowledge 312: B, then AC). */
@RunWith(RobolectricTestRunner.class)
public class PlugReviewLearnNewActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * Set only by open and read by the tests and radio; they always refer to the screen opened
	 * last.
	 */
	private PlugReviewLearnNewActivity learn;
	private ViewGroup options;

	@Before
	public void openPoint() {
		open(312, "等差数列");
	}

	private void open(int id, String title) {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlugReviewLearnNewActivity.class)
				.putExtra("knowledge", new Knowledge(id, title, 0)).putExtra("name", "高考数学复习");
		learn = Robolectric.buildActivity(PlugReviewLearnNewActivity.class, intent).setup().get();
		options = (ViewGroup) learn.findViewById(R.id.options);
		BackendRule.await(() -> options.getChildCount() == 4);
	}

	/** A wrong pick shows the cross and the right answer, and the options are locked; the cross goes with its question. */
	@Test
	public void aWrongAnswerShowsTheRightOne() {
		// Row 0 (A) is wrong for 312's first answer, B.
		radio(0).performClick();
		learn.findViewById(R.id.submit).performClick();
		assertEquals(View.VISIBLE, learn.findViewById(R.id.answer_layout).getVisibility());
		assertEquals("回答错误，正确答案:B", ((TextView) learn.findViewById(R.id.answer)).getText().toString());
		// The cross is compared by the drawable resource it was created from.
		assertEquals(R.drawable.wrong, shadowOf(learn.findViewById(R.id.wrong).getBackground()).getCreatedFromResId());
		// A click after submitting does nothing: the radio stays unticked, which isCheck confirms.
		radio(1).performClick();
		assertFalse(radio(1).isCheck());
		// next must clear the cross, or the next question would start out showing it.
		learn.findViewById(R.id.next).performClick();
		assertNull(learn.findViewById(R.id.wrong).getBackground());
	}

	/** A multiple-choice answer is right when every letter left ticked is in the answer. */
	@Test
	public void aMultipleChoiceAnswerCountsTheTickedLetters() {
		// Answers the first question right (B) only to reach question 2.
		radio(1).performClick();
		learn.findViewById(R.id.submit).performClick();
		learn.findViewById(R.id.next).performClick();
		assertEquals("2", ((TextView) learn.findViewById(R.id.progress)).getText().toString());
		// Ticking B and then unticking it leaves A and C, matching answer AC. The judgement goes
		// by what is left ticked, not by each click.
		radio(0).performClick();
		radio(1).performClick();
		radio(1).performClick();
		radio(2).performClick();
		learn.findViewById(R.id.submit).performClick();
		assertEquals("回答正确！", ((TextView) learn.findViewById(R.id.answer)).getText().toString());
	}

	/** Two of the three letters of a multiple-choice answer (knowledge 313's second: ABD) are not right. */
	@Test
	public void aMultipleChoiceAnswerMissingALetterIsWrong() {
		// Replaces the screen from openPoint with one for 313. next then skips its single-choice
		// first question without an answer.
		open(313, "三角函数");
		learn.findViewById(R.id.next).performClick();
		radio(0).performClick();
		radio(1).performClick();
		learn.findViewById(R.id.submit).performClick();
		assertEquals("回答错误，正确答案:ABD", ((TextView) learn.findViewById(R.id.answer)).getText().toString());
	}

	private MyCheckButton radio(int row) {
		return (MyCheckButton) options.getChildAt(row).findViewById(R.id.radio);
	}
}
