/*
 * Calls BaseNetInterface.getMobileAdService with id 0 and catches the JSON array that the
 * JsonHttpResponseHandler hands to onSuccess. It then waits for that array and checks the ad list:
 * four entries, the first with ad type 1.
 */
package com.calvatia.activitys.net;

import static org.junit.Assert.assertEquals;

import com.calvatia.BackendRule;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseNetInterfaceTest {
	@Rule
	public BackendRule server = new BackendRule();

	@Test
	public void fetchesTheAdsOfAPlugin() {
		// A one-element array lets the anonymous handler pass the response back to the test; it
		// stays null until onSuccess runs.
		final JSONArray[] ads = new JSONArray[1];
		BaseNetInterface.getMobileAdService(RuntimeEnvironment.getApplication(), "0", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				ads[0] = response;
			}
		});
		BackendRule.await(() -> ads[0] != null);
		assertEquals(4, ads[0].length());
		assertEquals("1", ads[0].optJSONObject(0).optString("adtype"));
	}
}
