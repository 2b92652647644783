/*
 * Robolectric tests for QuestionActivity, a two-page pager of question lists. Page 0 shows the
 * answered questions of one college; page 1 shows the logged-in user's own questions. start passes
 * the plug-in and the college id. page reaches into the pager adapter's fragment for its
 * pull-to-refresh list, and titles reads the title of every row between the headers and footers.
 * Tests change the backend's question_questions table or send the refresh_my_question broadcast,
 * then wait through BackendRule for the list to reach the expected size.
 */
package com.calvatia.main.question;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.main.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrolin.application.BaseApplication;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	private static void logIn(String userId) {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.getPreferenceConfig().setString("user_id", userId);
		// The user name is the number prefix plus the id, so logIn("1") stores 13800000001 and
		// logIn("9") stores 13800000009.
		app.getPreferenceConfig().setString("user_name", "1380000000" + userId);
	}

	private QuestionActivity start(String collegeId) {
		HomePagePlugin plugin = new HomePagePlugin();
		plugin.setName("院校答疑");
		plugin.setExamtype("101");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class)
				.putExtra("homePagePlugin", plugin).putExtra("collegeId", collegeId);
		return Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
	}

	/** The list of page 0 or 1 of the pager. */
	private static ListView page(QuestionActivity activity, int page) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.content_frame_viewpager);
		// The fragment's view exists only once the activity is set up, so this must be called
		// after start.
		return ((PullToRefreshListView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page).getView()
				.findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Walks the adapter positions from the first row after the headers to the last row before
		// the footers. With one header, one footer and four questions, getCount is 6 and i runs
		// from 1 to 4.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.qa_name)).getText().toString());
		}
		return titles;
	}

	/** Page 0 lists the answered questions of the college the screen was opened for. */
	@Test
	public void normalPageListsTheCollegesAnsweredQuestions() {
		ListView list = page(start("1"), 0);
		// College 1 has two answered questions on page 0.
		BackendRule.await(() -> titles(list).size() == 2);
		assertEquals("[贵校有哪些优势专业？, 住宿条件怎么样？]", titles(list).toString());
	}

	/** Page 1 lists the user's own questions, and lists them again after a new one was asked. */
	@Test
	public void minePageListsTheUsersQuestionsAndReloadsAfterAsking() {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		// This is the same login that logIn("1") performs.
		app.getPreferenceConfig().setString("user_id", "1");
		app.getPreferenceConfig().setString("user_name", "13800000001");
		QuestionActivity activity = start("0");
		ListView list = page(activity, 1);
		// User 1 starts with four questions in the backend's data.
		BackendRule.await(() -> titles(list).size() == 4);
		assertEquals("志愿可以修改几次？", titles(list).get(0));

		com.alibaba.fastjson.JSONObject asked = new com.alibaba.fastjson.JSONObject();
		asked.put("id", "8");
		asked.put("userId", "1");
		asked.put("t", "101");
		asked.put("collegeId", "0");
		asked.put("title", "新问题");
		asked.put("status", "1");
		// Adding at index 0 puts the new question first in the table, and the reloaded list shows
		// it first.
		server.backend.table("question_questions").add(0, asked);
		// The broadcast makes page 1 fetch again; the wait then sees the fifth row.
		activity.sendBroadcast(new Intent("refresh_my_question"));
		BackendRule.await(() -> titles(list).size() == 5);
		assertEquals("新问题", titles(list).get(0));
	}

	/** The ask button opens the question form; the question sent there then heads the user's page. */
	@Test
	public void asksAQuestionThatThenShowsAmongTheUsersOwn() {
		logIn("1");
		QuestionActivity activity = start("0");
		ListView list = page(activity, 1);
		BackendRule.await(() -> titles(list).size() == 4);

		// top_commit is the activity's ask button, reached directly as a field.
		activity.top_commit.performClick();
		QuestionCommitActivity ask = Robolectric.buildActivity(QuestionCommitActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		((TextView) ask.findViewById(R.id.title)).setText("复读生能报名吗？");
		((TextView) ask.findViewById(R.id.content)).setText("去年没考好，今年还能报名吗？");
		ask.findViewById(R.id.submit).performClick();
		// Waiting for the form to finish first ensures the question was stored before the list is
		// checked for it.
		BackendRule.await(ask::isFinishing);
		BackendRule.await(() -> titles(list).size() == 5);
		assertEquals("复读生能报名吗？", titles(list).get(0));
	}

	/** A user who has asked nothing gets an empty page of their own questions. */
	@Test
	public void aUserWithNoQuestionsSeesAnEmptyPage() {
		logIn("9");
		QuestionActivity activity = start("0");
		ListView list = page(activity, 1);
		// A one-element array lets the anonymous observer set a flag that the wait lambda below
		// can read.
		boolean[] answered = {false};
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				answered[0] = true;
			}
		});
		// the reload a new question sets off: one answer then surely comes after the observer is in
		activity.sendBroadcast(new Intent("refresh_my_question"));
		// onChanged marks that the reload has answered. An empty list here then means the user has
		// no questions, not that the list has not loaded yet.
		BackendRule.await(() -> answered[0]);
		assertEquals(0, titles(list).size());
	}
}
