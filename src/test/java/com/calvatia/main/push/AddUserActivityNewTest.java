/*
 * Starts AddUserActivityNew with a plug-in whose interfaceadds holds a page address. It checks
 * that the web view loads that page with pluginid and userid appended as query parameters, and
 * that back sends the userloginsuccess broadcast.
 */
package com.calvatia.main.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.main.R;
import com.telrolin.application.BaseApplication;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddUserActivityNewTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** The plug-in's binding page opens for the plug-in and user; back tells the app to reload. */
	@Test
	public void opensThePluginsBindingPage() {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		// The userid parameter comes from this preference value.
		app.getPreferenceConfig().setString("user_id", "1");
		HomePagePlugin plugin = new HomePagePlugin();
		plugin.setId("25");
		plugin.setExamtype("102");
		plugin.setTemplateId("ScorePush");
		plugin.setInterfaceadds("http://plugin.example.com/bind.html");
		Intent intent = new Intent(app, AddUserActivityNew.class).putExtra("plugin", plugin);
		AddUserActivityNew activity = Robolectric.buildActivity(AddUserActivityNew.class, intent).setup().get();
		WebView page = (WebView) activity.findViewById(R.id.pluginBangUrl);
		// The address has no query, so the parameters start with ? and are joined by &: plugin 25,
		// then user 1.
		assertEquals("http://plugin.example.com/bind.html?pluginid=25&userid=1", shadowOf(page).getLastLoadedUrl());

		activity.onBackPressed();
		// Takes the last broadcast, the one back sent.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("userloginsuccess", sent.get(sent.size() - 1).getAction());
	}
}
