/*
 * Checks the 投档线 tab of college 1. It reads the batch buttons, the first batch's lines shown at
 * once, and the lines of the second batch after its button is clicked. lines renders each row as
 * year, batch line and college line so whole lists compare as one value.
 */
package com.calvatia.main.college;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.main.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollegeToudangFragmentTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** The shown lines as "year batch-line college-line". */
	private static List<String> lines(ListView list) {
		// This list has no pull-to-refresh wrapper, so its adapter is read directly.
		ListAdapter adapter = list.getAdapter();
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			lines.add(((TextView) row.findViewById(R.id.toudang_years)).getText() + " "
					+ ((TextView) row.findViewById(R.id.toudang_pcx)).getText() + " "
					+ ((TextView) row.findViewById(R.id.toudang_tdx)).getText());
		}
		return lines;
	}

	@Test
	public void showsTheLinesOfTheFirstBatchThenOfThePickedOne() {
		CollegeDetailActivity activity = CollegeTabs.open("1", "投档线");
		// The list view and its adapter appear only after the tab's fragment is built and its data
		// has arrived.
		BackendRule.await(() -> activity.findViewById(R.id.toudang_list) != null
				&& ((ListView) activity.findViewById(R.id.toudang_list)).getAdapter() != null);
		RadioGroup batches = activity.findViewById(R.id.toudang_batch);
		ListView list = activity.findViewById(R.id.toudang_list);
		assertEquals(2, batches.getChildCount());
		assertEquals("本科一批", ((TextView) batches.getChildAt(0)).getText().toString());
		// 本科一批 has two years, 2014 first.
		assertEquals(List.of("2014 543 668", "2013 550 671"), lines(list));

		batches.getChildAt(1).performClick();
		// A count of 1 means the list now holds the second batch's single line in place of the
		// first batch's two.
		BackendRule.await(() -> list.getAdapter().getCount() == 1);
		assertEquals(List.of("2014 543 640"), lines(list));
	}
}
