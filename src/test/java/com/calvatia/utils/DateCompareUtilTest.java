/*
 * Checks that DateCompareUtil.compair gives -1 for a range wholly in the future, 0 for one
 * containing now and 1 for one wholly past.
 */
package com.calvatia.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateCompareUtilTest {

	@Test
	public void tellsNotStartedRunningAndEnded() {
		assertEquals(-1, DateCompareUtil.compair("2999-01-01 00:00:00", "2999-12-31 00:00:00"));
		assertEquals(0, DateCompareUtil.compair("2000-01-01 00:00:00", "2999-12-31 00:00:00"));
		assertEquals(1, DateCompareUtil.compair("2000-01-01 00:00:00", "2000-12-31 00:00:00"));
	}
}
