/*
 * Robolectric tests that open PushActivity the way the home page would for a push plug-in, then
 * read the student rows of its pull-to-refresh list. start logs user 1 in through the preferences
 * and passes a HomePagePlugin whose template id chooses score rows or ranking rows. awaitResults
 * polls through BackendRule until every row has its text, and text then reads one view of one row.
 * The ranking test follows a row tap into StudentPrecedenceActivity and checks the detail that
 * screen loads.
 */
package com.calvatia.main.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.main.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrolin.application.BaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** PushActivity as the home page opens it for the plug-in, user 1 logged in. */
	private PushActivity start(String id, String templateId) {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
		// Only the plug-in id and template id vary between the two tests; exam type 101 stays
		// fixed.
		HomePagePlugin plugin = new HomePagePlugin();
		plugin.setId(id);
		plugin.setName("高考推送");
		plugin.setExamtype("101");
		plugin.setTemplateId(templateId);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class).putExtra("plugin", plugin);
		// setup() takes the activity through create, start and resume, so its views exist when
		// this returns. The rows fill in later, which is why callers wait.
		return Robolectric.buildActivity(PushActivity.class, intent).setup().get();
	}

	/**
	 * The pull-to-refresh wrapper holds the ListView that carries the adapter. Positions used on
	 * it must allow for any header views.
	 */
	private static ListView list(PushActivity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
	}

	/** Text of view id in student row i once every row has its result. */
	private static String text(ListView list, int i, int id) {
		// Adapter positions include header views, so student row i sits at headers + i. With one
		// header, row 0 is position 1. Passing null as convertView builds a fresh row view on
		// every call.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void awaitResults(ListView list, int rows) {
		// BackendRule.await keeps re-running this check until it returns true.
		BackendRule.await(() -> {
			// Only rows between the headers and footers are students. With one header, one footer
			// and two students, getCount is 4, and 4 - 1 - 1 = 2 matches rows.
			if (list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() != rows) {
				return false;
			}
			for (int i = 0; i < rows; i++) {
				// A row can be present before its score or rank text is filled. An empty content
				// view therefore means its result has not arrived yet.
				if (text(list, i, R.id.content).isEmpty()) {
					return false;
				}
			}
			return true;
		});
	}

	/** Each bound student shows its masked numbers and the score queried for it. */
	@Test
	public void listsTheBoundStudentsWithTheirScores() {
		ListView list = list(start("22", "ScorePush"));
		awaitResults(list, 2);
		// The three numbers come back partly masked with asterisks, and each row's content joins
		// the total with the subject scores.
		assertEquals("1101012000****1234", text(list, 0, R.id.idcard));
		assertEquals("170***001", text(list, 0, R.id.zkz));
		assertEquals("17110****01234", text(list, 0, R.id.ksh));
		assertEquals("总分612：语文118 数学135 外语126 理综233", text(list, 0, R.id.content));
		assertEquals("总分587：语文121 数学118 外语131 文综217", text(list, 1, R.id.content));
	}

	/** A ranking row shows the student's rank; a tap opens the ranking detail. */
	@Test
	public void aRankingRowOpensTheStudentsRankingDetail() {
		PushActivity push = start("23", "StudentPrecedence");
		ListView list = list(push);
		awaitResults(list, 1);
		assertEquals("第3210名，同分35人", text(list, 0, R.id.content));
		// Position getHeaderViewsCount() is the first student row; the view and id arguments are
		// not needed for the click.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		// Under Robolectric the tap only records the intent. Building the detail activity from it
		// below is what runs the ranking screen.
		Intent started = shadowOf(push).getNextStartedActivity();

		StudentPrecedenceActivity detail = Robolectric.buildActivity(StudentPrecedenceActivity.class, started).setup().get();
		TextView rank = (TextView) detail.findViewById(R.id.cjpm);
		// The detail fetches its data after setup, so the rank view stays blank until the answer
		// comes in.
		BackendRule.await(() -> rank.getText().length() > 0);
		assertEquals("第3210名", rank.getText().toString());
		assertEquals("张明", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		assertEquals("北京理工大学", ((TextView) detail.findViewById(R.id.yx)).getText().toString());
		assertEquals("35人(不包含自己)", ((TextView) detail.findViewById(R.id.xtcjrs)).getText().toString());
		assertEquals("120人", ((TextView) detail.findViewById(R.id.jhzs)).getText().toString());
	}
}
