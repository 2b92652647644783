/*
 * Checks that TALayoutLoader, got from the Robolectric application, maps the name dialog_layout to
 * the same id as R.layout.dialog_layout.
 */
package com.ta.util.layoutloader;

import static org.junit.Assert.assertEquals;

import com.calvatia.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TALayoutLoaderTest {

	@Test
	public void findsALayoutIdByName() throws Exception {
		TALayoutLoader loader = TALayoutLoader.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(R.layout.dialog_layout, loader.getLayoutID("dialog_layout"));
	}
}
