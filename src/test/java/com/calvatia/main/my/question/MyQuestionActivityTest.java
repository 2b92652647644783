/*
 * Opens MyQuestionActivity for user 1 and checks the questions listed under the exam tab, then
 * under the college tab. It also checks that tapping a row starts QuestionDetailActivity with that
 * question. titles() reads each data row's qa_name through the adapter, skipping headers and
 * footers, so it sees only question rows.
 */
package com.calvatia.main.my.question;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.model.HPPQuestion;
import com.calvatia.main.R;
import com.calvatia.main.question.QuestionDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrolin.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyQuestionActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Positions run from the header count up to the count minus the footers. For example, with
		// one header and two rows, i takes the values 1 and 2.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.qa_name)).getText().toString());
		}
		return titles;
	}

	/** Lists the user's exam questions, then on the second tab the college ones; a row opens its detail. */
	@Test
	public void listsTheUsersQuestionsByTab() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
		// No intent extras are given; the list depends only on the logged-in user.
		MyQuestionActivity activity = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.my_question_list)).getRefreshableView();
		// The exam tab shows first and holds two questions for this user.
		BackendRule.await(() -> titles(list).size() == 2);
		assertEquals("[志愿可以修改几次？, 加分政策在哪里查？]", titles(list).toString());

		activity.findViewById(R.id.my_question_college).performClick();
		// Waits on a title that only the college tab has, because the old rows would already pass
		// a size check of 2.
		BackendRule.await(() -> titles(list).contains("转专业难吗？"));
		assertEquals("[住宿条件怎么样？, 转专业难吗？]", titles(list).toString());
		// The header count is the position of the first data row; the started intent must carry
		// that row's question under the key HHPQuestion.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("住宿条件怎么样？", ((HPPQuestion) started.getSerializableExtra("HHPQuestion")).getTitle());
	}
}
