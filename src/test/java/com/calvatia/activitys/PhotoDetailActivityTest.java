/*
 * Checks that PhotoDetailActivity opens on the tapped screenshot and loads that image from the
 * backend.
 */
package com.calvatia.activitys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.calvatia.BackendRule;
import com.calvatia.main.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetailActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	@Test
	public void opensAtTheTappedScreenshotAndShowsIt() {
		// Only the screenshot at index 1 exists on the server (96x64); the others fail and would
		// show the 64x64 placeholder.
		String base = server.backend.url();
		ArrayList<String> shots = new ArrayList<String>(Arrays.asList(base + "/gone/0.png", base + "/img/1.png",
				base + "/gone/2.png"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoDetailActivity.class);
		intent.putExtra("screenshot", shots);
		// Makes the second screenshot the starting page.
		intent.putExtra("index", 1);
		PhotoDetailActivity activity = Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();

		final ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
		// There is one page for each screenshot URL, missing ones included.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// A width of 96 tells the real image apart from the 64-wide placeholder.
		BackendRule.await(() -> shownWidth(currentPage(pager)) == 96);
	}

	private static ImageView currentPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// ViewPager's child order need not follow page order, so the page in view is the child
			// whose left edge equals the scroll offset.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return (ImageView) pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page in view");
	}

	private static int shownWidth(ImageView view) {
		Drawable d = view.getDrawable();
		// Returns -1 while nothing is shown or the drawable is not a bitmap, so await keeps
		// waiting.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}
}
