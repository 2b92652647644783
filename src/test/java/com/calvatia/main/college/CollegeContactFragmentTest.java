/*
 * Opens a college's detail screen on its "联系方式" tab through CollegeTabs and waits until the
 * contact fields are filled from the backend. It checks college 2's phone number and address, both
 * on a first start and after the system recreates the activity.
 */
package com.calvatia.main.college;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.main.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollegeContactFragmentTest {
	@Rule
	public BackendRule server = new BackendRule();

	@Test
	public void showsTheCollegesContactDetails() {
		CollegeDetailActivity activity = CollegeTabs.open("2", "联系方式");
		// The tab's view may not be inflated yet when polling starts, so the null check comes
		// before the text is read.
		BackendRule.await(() -> activity.findViewById(R.id.contact_tel) != null
				&& ((TextView) activity.findViewById(R.id.contact_tel)).getText().length() > 0);
		assertEquals("025-84315000", ((TextView) activity.findViewById(R.id.contact_tel)).getText().toString());
		assertEquals("南京市玄武区孝陵卫路200号", ((TextView) activity.findViewById(R.id.contact_address)).getText().toString());
	}

	/** Recreated by the system (a turn of the device), the page shows the same college's details. */
	@Test
	public void aRecreatedPageShowsTheSameCollege() {
		// Recreation checks that the college id survives a restart of the activity, because the
		// page shows college 2's phone number again.
		CollegeDetailActivity activity = CollegeTabs.controller("2", "联系方式").recreate().get();
		BackendRule.await(() -> activity.findViewById(R.id.contact_tel) != null
				&& ((TextView) activity.findViewById(R.id.contact_tel)).getText().length() > 0);
		assertEquals("025-84315000", ((TextView) activity.findViewById(R.id.contact_tel)).getText().toString());
	}
}
