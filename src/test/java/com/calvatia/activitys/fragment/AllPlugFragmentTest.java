/*
 * Exercises the market's second tab, the all-plug-ins page, through PlugMarketActivity as a user
 * would reach it. openTheTab signs in, clicks the second tab, takes the fragment's view from the
 * pager adapter and waits until both lists and the category buttons have loaded, so every test
 * starts from that state. The tests filter by category, search with text holding a space, and
 * search with nothing. names reads each list back by building its rows from the adapter rather
 * than from what is on screen.
 */
package com.calvatia.activitys.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.PlugAllActivity;
import com.calvatia.activitys.PlugMarketActivity;
import com.calvatia.main.R;
import com.telrolin.application.BaseApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The market's second tab: categories, the first page of each list, search. */
@RunWith(RobolectricTestRunner.class)
public class AllPlugFragmentTest {
	@Rule
	public BackendRule server = new BackendRule();
	private PlugMarketActivity activity;
	private View page;
	private ListView packages;
	private ListView plugs;

	@Before
	public void openTheTab() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
		activity = Robolectric.buildActivity(PlugMarketActivity.class).setup().get();
		// The indicator's first child holds one view per tab, so child 1 is the second tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
		// getItem(1) gives the fragment whose view holds both lists and the category layout.
		page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
		packages = (ListView) page.findViewById(R.id.list_package);
		plugs = (ListView) page.findViewById(R.id.list_plug);
		// The first page holds three plug-ins and three packages. The category buttons arrive on
		// their own, so the wait also covers one of them being found.
		BackendRule.await(() -> Arrays.equals(names(plugs), new String[] {"高考日历", "院校库", "报名流程"})
				&& names(packages).length == 3 && category("自考") != null);
	}

	/** A category button filters both lists, and "show all" opens that category's full list. */
	@Test
	public void aCategoryFiltersBothLists() {
		// The category narrows plug-ins to its three and packages to one; the plug-in list is
		// awaited first, then packages are checked.
		category("自考").performClick();
		BackendRule.await(() -> Arrays.equals(names(plugs), new String[] {"自考成绩查询", "单招资讯", "单招问答"}));
		assertArrayEquals(new String[] {"自考助手包"}, names(packages));
		// show_all_plug starts PlugAllActivity with the selected category's id, 102, as the int
		// extra category; -1 is only the default that would show it was missing.
		page.findViewById(R.id.show_all_plug).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlugAllActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(102, next.getIntExtra("category", -1));
	}

	/** Search text with a space goes out encoded and finds what holds every word. */
	@Test
	public void searchFindsByText() {
		// One plug-in and one package hold both words, so each list shrinks to a single row.
		search("高考 复习");
		BackendRule.await(() -> Arrays.equals(names(plugs), new String[] {"知识复习"}));
		assertArrayEquals(new String[] {"高考复习包"}, names(packages));
	}

	/** An empty search asks for text and leaves the lists as they are. */
	@Test
	public void anEmptySearchAsksForText() {
		// The toast is checked right away without waiting, and both lists still hold the first
		// page.
		search("");
		assertEquals("请输入搜索条件", ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0))
				.getText().toString());
		assertArrayEquals(new String[] {"高考日历", "院校库", "报名流程"}, names(plugs));
	}

	/**
	 * Fires IME_ACTION_SEARCH on the box as the keyboard's search key would, so the box's
	 * editor-action listener runs.
	 */
	private void search(String text) {
		EditText box = (EditText) page.findViewById(R.id.search);
		box.setText(text);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/**
	 * category_layout holds rows of TextView buttons. The first whose text equals name is
	 * returned, or null while none has loaded.
	 */
	private TextView category(String name) {
		ViewGroup rows = (ViewGroup) page.findViewById(R.id.category_layout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				if (((TextView) row.getChildAt(j)).getText().toString().equals(name)) {
					return (TextView) row.getChildAt(j);
				}
			}
		}
		return null;
	}

	private static String[] names(ListView list) {
		// A null adapter counts as an empty list, so names can be compared while loading.
		int n = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
		String[] names = new String[n];
		for (int i = 0; i < n; i++) {
			names[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.plug_title)).getText()
					.toString();
		}
		return names;
	}
}
