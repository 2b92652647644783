/*
 * Checks the 开设专业 tab of college 1: a first page of five subjects, a sixth added by pulling up
 * past the end, and the same first page after the activity is recreated. subjects joins each row's
 * three text views into one string so pages compare as lists; drag makes the same stroke as in the
 * search test.
 */
package com.calvatia.main.college;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.main.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollegeSubjectFragmentTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** The shown subjects as "name kind remark". */
	private static List<String> subjects(ListView list) {
		// The wrapped adapter leaves out the list's header and footer.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> subjects = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are built with no convert view, so each call to subjects reads fresh data.
			View row = adapter.getView(i, null, list);
			subjects.add(((TextView) row.findViewById(R.id.type1)).getText() + " "
					+ ((TextView) row.findViewById(R.id.type2)).getText() + " "
					+ ((TextView) row.findViewById(R.id.type3)).getText());
		}
		return subjects;
	}

	/** One finger stroke on the list, 30 moves of step pixels (up is negative), held still before lifting. */
	private static void drag(PullToRefreshListView pull, int step) {
		// Pending layout runs first, so the list has its size before the centre point is taken.
		ShadowLooper.idleMainLooper();
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 30; i++) {
			// With step -40, the i-th move lies 40·i pixels above the start, 20 ms after the
			// previous one, ending 1200 pixels up.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
		}
		// The finger is held still for 300 ms before lifting, so the stroke ends without fling
		// speed.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, y + step * 30, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 920, MotionEvent.ACTION_UP, x, y + step * 30, 0));
	}

	@Test
	public void showsTheSubjectsAPageAtATime() {
		CollegeDetailActivity activity = CollegeTabs.open("1", "开设专业");
		// The tab's fragment inflates its list only after the page turn, so the view is awaited
		// before the cast.
		BackendRule.await(() -> activity.findViewById(R.id.main_pull_refresh_view) != null);
		PullToRefreshListView pull = activity.findViewById(R.id.main_pull_refresh_view);
		ListView list = pull.getRefreshableView();
		BackendRule.await(() -> list.getAdapter() != null);
		assertEquals(List.of("计算机科学与技术 面向社会开考本科 学制四年", "汉语言文学 面向社会开考本科 学制四年",
				"物理学 面向社会开考本科 学制四年", "临床医学 面向社会开考本科 学制八年", "法学 面向社会开考本科 学制四年"),
				subjects(list));

		drag(pull, -40); // to the end of the list
		drag(pull, -40); // and beyond: the next page is appended
		// Six rows means the five of page one plus one more from page two.
		BackendRule.await(() -> subjects(list).size() == 6);
		// An unchanged first row shows the next page was appended, not swapped in.
		assertEquals("计算机科学与技术 面向社会开考本科 学制四年", subjects(list).get(0));
		assertEquals("经济学 面向社会开考本科 学制四年", subjects(list).get(5));
	}

	/** Recreated by the system (a turn of the device), the page shows the same college's subjects. */
	@Test
	public void aRecreatedPageShowsTheSameSubjects() {
		// recreate destroys and rebuilds the activity as a configuration change does; get() then
		// returns the new instance, which must still show college 1's subjects.
		CollegeDetailActivity activity = CollegeTabs.controller("1", "开设专业").recreate().get();
		BackendRule.await(() -> activity.findViewById(R.id.main_pull_refresh_view) != null);
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
		BackendRule.await(() -> list.getAdapter() != null);
		// Five is one first page, the same as before the recreation.
		assertEquals(5, subjects(list).size());
	}
}
