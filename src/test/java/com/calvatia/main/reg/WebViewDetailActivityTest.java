/*
 * Opens the web detail screen with a title and the privacy-policy URL as extras. It checks that
 * the title bar shows the title and that the WebView was asked to load that URL. It then fetches
 * the URL itself to confirm the server answers 200 with HTML, and checks that the title-bar back
 * button finishes the activity.
 */
package com.calvatia.main.reg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewDetailActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** Shows the page (an HTML page of the server) and title its caller gives; the title-bar back button closes it. */
	@Test
	public void showsThePageAndGoesBack() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewDetailActivity.class)
				.putExtra("title", "隐私政策").putExtra("url", BaseNetInterface.URL_PRIVACY);
		WebViewDetailActivity activity = Robolectric.buildActivity(WebViewDetailActivity.class, intent).setup().get();
		assertEquals("隐私政策", activity.top_text.getText().toString());
		// Robolectric's WebView shadow renders nothing and only records the last URL passed to it,
		// which is why the page is fetched separately below.
		String url = shadowOf((WebView) activity.findViewById(R.id.wv1)).getLastLoadedUrl();
		assertEquals(BaseNetInterface.URL_PRIVACY, url);
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		assertTrue(page.getContentType().startsWith("text/html"));

		activity.top_back.performClick();
		assertTrue(activity.isFinishing());
	}
}
