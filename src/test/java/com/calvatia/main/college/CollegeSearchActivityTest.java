/*
 * Exercises CollegeSearchActivity, the college library for exam type 101, as user 1 with a token
 * header. open runs before each test and keeps the activity and its pull-to-refresh list in
 * fields. The row helpers rebuild row views from the wrapped adapter on every call, so each read
 * sees current data. The category tabs behave differently: some load a list at once, 双一流 shows a
 * search panel instead, and 技能高考 has no colleges. drag feeds touch strokes to the list to trigger
 * its load-more and refresh.
 */
package com.calvatia.main.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrolin.application.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollegeSearchActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * open assigns a new activity before every test, so no two tests share one.
	 */
	private CollegeSearchActivity activity;
	private PullToRefreshListView pull;

	/**
	 * User 1 (who follows 北方大学 and 东海师范大学) is logged in, so the headers carry its id as login
	 * sets them; the home page's college tile opens the screen.
	 */
	@Before
	public void open() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
		BaseNetInterface.addHeader("token", "1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeSearchActivity.class);
		intent.putExtra("examType", "101");
		intent.putExtra("title", "院校库");
		activity = Robolectric.buildActivity(CollegeSearchActivity.class, intent).setup().get();
		pull = activity.findViewById(R.id.listview);
	}

	@After
	public void logOut() {
		// Runs after every test, paired with the addHeader("token", "1") call in open.
		BaseNetInterface.addHeader("", "");
	}

	private ListAdapter rows() {
		ListView list = pull.getRefreshableView();
		// Every call waits for the adapter, so the helpers can be used straight after a tab click.
		BackendRule.await(() -> list.getAdapter() != null);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The shown colleges as "name followed?" (the row's star). */
	private List<String> shown() {
		ListAdapter rows = rows();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			// yx_favor counts as followed; yx_unfavor, or any other drawable, prints as ☆.
			shown.add(name(i) + " " + (star(i) == R.drawable.yx_favor ? "★" : "☆"));
		}
		return shown;
	}

	private View row(int i) {
		// A new row view is built on each call with no convert view, so a star read after a click
		// shows the adapter's current data rather than a stale view.
		return rows().getView(i, null, pull.getRefreshableView());
	}

	private String name(int i) {
		return ((TextView) row(i).findViewById(R.id.name)).getText().toString();
	}

	private int star(int i) {
		// Each star read builds its row again through row.
		return shadowOf(((ImageView) row(i).findViewById(R.id.favor)).getDrawable()).getCreatedFromResId();
	}

	/** One finger stroke on the list, 30 moves of step pixels (down is positive), held still before lifting. */
	private void drag(int step) {
		// Idling the main looper first runs pending layout, so the list has its size before the
		// stroke's centre start point is taken.
		ShadowLooper.idleMainLooper();
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 30; i++) {
			// Moves are 20 ms apart; with step -40 the i-th move is 40·i pixels above the start,
			// ending 1200 pixels up at 600 ms.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
		}
		// A final move at the same point, 300 ms after the loop's last one, holds the finger still
		// so the lift carries no fling speed.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, y + step * 30, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 920, MotionEvent.ACTION_UP, x, y + step * 30, 0));
	}

	@Test
	public void showsTheFirstCategoryThenTheTappedOnesColleges() {
		RadioGroup tabs = activity.findViewById(R.id.tab);
		// There are five category tabs, and the first is checked with its colleges loaded on
		// opening.
		assertEquals(5, tabs.getChildCount());
		assertEquals("985工程", ((RadioButton) tabs.getChildAt(0)).getText().toString());
		assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
		// 12 rows is the first page of 985工程; the first three rows and their stars are compared
		// only after the page is in.
		BackendRule.await(() -> rows().getCount() == 12);
		assertEquals(List.of("北方大学 ★", "南江理工大学 ☆", "东海师范大学 ★"), shown().subList(0, 3));

		tabs.getChildAt(3).performClick(); // 自主招生: no search options, straight to its list
		BackendRule.await(() -> rows().getCount() == 2);
		// Both colleges in this category are followed by user 1.
		assertEquals(List.of("北方大学 ★", "东海师范大学 ★"), shown());
	}

	/** 双一流 has search options: its panel shows in place of the list; 搜索 runs with the typed name and the picked province. */
	@Test
	public void aTabWithOptionsShowsThePanelAndSearchesByNameAndPickedValue() {
		BackendRule.await(() -> rows().getCount() == 12);
		((RadioGroup) activity.findViewById(R.id.tab)).getChildAt(2).performClick(); // 双一流
		LinearLayout panel = activity.findViewById(R.id.search_layout);
		// The panel holds two fields, name and province, and the list is hidden while the panel is
		// shown.
		BackendRule.await(() -> panel.getChildCount() == 2 && panel.isShown() && !pull.isShown());
		assertEquals("院校名称", ((TextView) panel.getChildAt(0).findViewById(R.id.search_title)).getText().toString());
		EditText name = panel.getChildAt(0).findViewById(R.id.search_input_1);
		assertEquals("输入院校名称", name.getHint().toString());
		TextView place = panel.getChildAt(1).findViewById(R.id.search_combox1_1);
		// The province combo shows its prompt until a value is picked.
		assertEquals("选择省份", place.getText().toString());

		name.setText("大学");
		place.performClick();
		// Tapping the province opens a dialog listing four provinces; the latest dialog is the one
		// just opened.
		BackendRule.await(() -> ShadowDialog.getLatestDialog() != null);
		ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.mylistview);
		assertEquals(4, menu.getAdapter().getCount());
		shadowOf(menu).performItemClick(0); // 北京
		assertEquals("北京", place.getText().toString());
		// 搜索 sends the typed "大学" with 北京; one college matches, the list is shown again and the
		// panel's scroll view is GONE.
		activity.findViewById(R.id.search).performClick();
		BackendRule.await(() -> pull.isShown() && rows().getCount() == 1);
		assertEquals(List.of("北方大学 ★"), shown());
		assertEquals(View.GONE, activity.findViewById(R.id.search_layout_scrollview).getVisibility());
	}

	@Test
	public void pullUpAppendsTheNextPageAndPullDownReloadsTheFirst() {
		BackendRule.await(() -> rows().getCount() == 12);
		// Two strokes are needed: the first scrolls to the end, and the second pulls past it to
		// load page two, which adds one college and makes 13 rows.
		drag(-40); // to the end of the list
		drag(-40); // and beyond: the next page
		BackendRule.await(() -> rows().getCount() == 13);
		assertEquals("北原矿业大学 ☆", shown().get(12));
		// Two downward strokes reach the top and pull past it, reloading page one; the count
		// falling back to 12 shows the list was replaced rather than added to.
		drag(40);
		drag(40);
		BackendRule.await(() -> rows().getCount() == 12);
		assertEquals("北方大学 ★", shown().get(0));
	}

	@Test
	public void aCategoryWithoutCollegesShowsNoList() {
		BackendRule.await(() -> rows().getCount() == 12);
		((RadioGroup) activity.findViewById(R.id.tab)).getChildAt(4).performClick(); // 技能高考
		// With no colleges, the whole list view is GONE rather than shown empty.
		BackendRule.await(() -> pull.getVisibility() == View.GONE);
	}

	@Test
	public void theStarFollowsAndUnfollowsACollege() {
		BackendRule.await(() -> rows().getCount() == 12);
		// Row 1 (南江理工大学) starts unfollowed, so one tap follows it and a second unfollows it; row 0
		// (北方大学) goes from followed to unfollowed.
		row(1).findViewById(R.id.favor).performClick();
		BackendRule.await(() -> star(1) == R.drawable.yx_favor);
		row(1).findViewById(R.id.favor).performClick();
		BackendRule.await(() -> star(1) == R.drawable.yx_unfavor);
		row(0).findViewById(R.id.favor).performClick();
		BackendRule.await(() -> star(0) == R.drawable.yx_unfavor);
		// The server keeps it: a reload shows 北方大学 unfollowed.
		((RadioGroup) activity.findViewById(R.id.tab)).getChildAt(3).performClick();
		// Reloading 自主招生 fetches the list from the server, so seeing 北方大学 unstarred there proves
		// the unfollow was stored.
		BackendRule.await(() -> rows().getCount() == 2);
		assertEquals("北方大学 ☆", shown().get(0));
	}

	@Test
	public void aRowOpensTheCollegeAndAFollowThereShowsOnReturn() {
		BackendRule.await(() -> rows().getCount() == 12);
		row(1).performClick();
		// A row tap starts the detail page, passing the college's id and its name as the title.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CollegeDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("collegeId"));
		assertEquals("南江理工大学", intent.getStringExtra("title"));

		// The detail page is built from the started intent, so it receives exactly the extras the
		// search row sent.
		CollegeDetailActivity detail = Robolectric.buildActivity(CollegeDetailActivity.class, intent).setup().get();
		// The detail has loaded, its follow state too: a late state answer would undo the tap's.
		BackendRule.await(() -> ((ViewPager) detail.findViewById(R.id.vPager)).getAdapter() != null);
		detail.findViewById(R.id.top_commit).performClick();
		BackendRule.await(() -> shadowOf(((ImageButton) detail.findViewById(R.id.top_commit)).getDrawable())
				.getCreatedFromResId() == R.drawable.collect_on);
		// top_back leaves the detail page, and row 1's star then shows followed without the test
		// reloading the search list.
		detail.findViewById(R.id.top_back).performClick();
		BackendRule.await(() -> star(1) == R.drawable.yx_favor);
	}
}
