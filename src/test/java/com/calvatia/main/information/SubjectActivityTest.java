/*
 * Opens SubjectActivity for subject 11 as a tapped subject row would, with user 1 logged in and a
 * token header set. It checks the header title, the subject's two news rows with their stars, and
 * that tapping a row starts InformationDetailActivity with that article.
 */
package com.calvatia.main.information;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.model.HomePagePluginInformation;
import com.calvatia.activitys.net.BaseNetInterface;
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
public class SubjectActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** A subject lists its news, the star filled on what user 1 keeps (平行志愿怎样投档); a row opens its article. */
	@Test
	public void listsTheSubjectsNewsAndOpensOne() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
		// Sets the token header through the static BaseNetInterface before the activity sends its
		// request.
		BaseNetInterface.addHeader("token", "1");
		HomePagePluginInformation subject = new HomePagePluginInformation();
		subject.setIid("11");
		subject.setTitle("2015高考志愿填报专题");
		// Title and type travel in the extra; type 2 marks a subject, while news rows carry type
		// 1.
		subject.setType("2");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class);
		intent.putExtra("info", subject);
		SubjectActivity activity = Robolectric.buildActivity(SubjectActivity.class, intent).setup().get();
		// This is asserted before any wait, so the header title comes from the extra and not from
		// a fetch.
		assertEquals("2015高考志愿填报专题", ((TextView) activity.findViewById(R.id.top_text)).getText().toString());

		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
		// The adapter is set once the news arrives, so its presence marks the load.
		BackendRule.await(() -> list.getAdapter() != null);
		// The list's adapter is a HeaderViewListAdapter. Unwrapping it gives positions that start
		// at the first news row, with no header offset.
		ListAdapter news = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(2, news.getCount());
		View first = news.getView(0, null, list);
		assertEquals("志愿填报的五个要点", ((TextView) first.findViewById(R.id.college_name)).getText().toString());
		assertEquals("平行志愿怎样投档", ((TextView) news.getView(1, null, list).findViewById(R.id.college_name)).getText().toString());
		// Row 0 is unstarred and row 1 starred, because only the second is among user 1's
		// favourites.
		assertEquals(R.drawable.yx_unfavor, star(first));
		assertEquals(R.drawable.yx_favor, star(news.getView(1, null, list)));

		// Clicks the row view itself rather than calling performItemClick, so the row's own click
		// handling starts the detail.
		first.performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(InformationDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("12", ((HomePagePluginInformation) detail.getSerializableExtra("info")).getIid());
	}

	/**
	 * Returns the resource id the star's drawable was made from, as in InformationActivityTest.
	 */
	private static int star(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.college_favor)).getDrawable()).getCreatedFromResId();
	}
}
