/*
 * Robolectric tests for SplashActivity's startup. After the fade-in it checks the server version.
 * When there is no newer version, it either logs a stored user in again and starts the home page,
 * or shows the login and see buttons for a visitor. A newer version shows a download offer
 * instead. Each test sets prefs and the backend's version row before start(), because the splash
 * reads them during that startup. Outcomes are read from started intents, services, dialogs,
 * toasts and backend rows.
 */
package com.calvatia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvatia.BackendRule;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.main.reg.MD5Util;
import com.calvatia.main.update.DownloadService;
import com.telrolin.application.BaseApplication;
import com.telrolin.application.PreferenceConfig;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * The store the splash reads for a remembered user and writes the splash ad and session into.
	 */
	private final PreferenceConfig prefs = ((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig();

	/** Starts the splash as the launcher does and lets its fade-in end (the version check follows). */
	private SplashActivity start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Two seconds of main-looper time end the fade-in. Steps that wait on the server
		// afterwards are left to await in each test.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return splash;
	}

	/**
	 * No stored user: see and login show. The fetched splash ad is stored and a tap opens its
	 * page; "login" opens login; "see" lists the visitor types and a pick opens the home page with
	 * the type's plug-ins.
	 */
	@Test
	public void visitorPicksATypeAndGoesHome() {
		SplashActivity splash = start();
		BackendRule.await(() -> splash.findViewById(R.id.see).isShown());
		assertTrue(splash.findViewById(R.id.login).isShown());
		// The fetched ad image url is stored under splash_img.
		assertEquals(server.backend.url() + "/img/splash.png", prefs.getString("splash_img", ""));
		splash.findViewById(R.id.sp_gg).performClick();
		// A tap on the ad starts an intent whose data is the ad's page url.
		assertEquals("http://www.example.com", shadowOf(splash).getNextStartedActivity().getDataString());
		splash.findViewById(R.id.login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		splash.findViewById(R.id.see).performClick();
		BackendRule.await(() -> ShadowDialog.getLatestDialog() != null);
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mylistview);
		// Row 1 of the visitor types is 高职单招, the one picked below.
		assertEquals("高职单招", ((TextView) types.getAdapter().getView(1, null, types).findViewById(R.id.item_birth)).getText().toString());
		shadowOf(types).performItemClick(1);
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<HomePagePlugin> plugins = (List<HomePagePlugin>) home.getSerializableExtra("plugin");
		assertEquals("单招资讯", plugins.get(0).getName());
		assertEquals("ExamQuestion", plugins.get(1).getTemplateId());
		// After starting the home page, the splash finishes.
		assertTrue(splash.isFinishing());
	}

	/** A stored user is logged in again with the stored MD5 of the password, sent as it is: new session stored, push id bound, home page. */
	@Test
	public void storedUserIsLoggedInAgain() {
		prefs.setString("user_name", "13800000001");
		// The password is stored already hashed, and the login must accept it without hashing it
		// again.
		prefs.setString("password", MD5Util.MD5("abc123"));
		SplashActivity splash = start();
		// peek does not consume the intent, so the get on the next line still finds it.
		BackendRule.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(HomePageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		JSONObject user = server.backend.table("account_users").getJSONObject(0);
		assertEquals("1", prefs.getString("user_id", ""));
		// The session token stored locally is the one on the server's account row.
		assertEquals(user.getString("token"), prefs.getString("token", ""));
		// The push id is bound after the home page starts, so the test waits for it.
		BackendRule.await(() -> user.getString("registrationId").startsWith("jp"));
	}

	/** A stored password the server refuses leaves the user on the splash with the buttons and the server's message. */
	@Test
	public void storedUserWithAWrongPasswordGetsTheButtons() {
		prefs.setString("user_name", "13800000001");
		// The server refuses this stored password.
		prefs.setString("password", "old123");
		SplashActivity splash = start();
		BackendRule.await(() -> splash.findViewById(R.id.login).isShown());
		// The toast shows the server's own refusal message.
		assertEquals("密码错误", ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	/** A newer version on the server is offered; "下载" starts the download of its url and the splash stays. */
	@Test
	public void newerVersionOffersTheDownload() {
		// The server's version is raised above the app's 1.0 before start, so the check finds a
		// newer one.
		server.backend.object("version").put("version", "1.1");
		SplashActivity splash = start();
		BackendRule.await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("修复了已知问题", ((TextView) offer.findViewById(R.id.message)).getText().toString());
		offer.findViewById(R.id.button1).performClick();
		Application app = RuntimeEnvironment.getApplication();
		// Accepting the offer starts DownloadService, with the apk url in the "fileId" extra.
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals(server.backend.url() + "/download/calvatia.apk", download.getStringExtra("fileId"));
		// While the offer is handled, the visitor buttons stay hidden and no screen starts.
		assertEquals(View.GONE, splash.findViewById(R.id.see).getVisibility());
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Runs the service with the same intent: create, then startCommand with flags 0 and
		// startId 1.
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// The DownloadManager request uses the same url the service was given.
		assertEquals(download.getStringExtra("fileId"), shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
	}

	/** The app's own version ("1.0") equal to or newer than the server's goes on without an offer. */
	@Test
	public void equalOrOlderServerVersionGoesOn() {
		for (String version : new String[] { "1.0", "0.9" }) {
			// Each version gets a fresh start, since the splash reads the version row only at
			// startup.
			server.backend.object("version").put("version", version);
			SplashActivity splash = start();
			BackendRule.await(() -> splash.findViewById(R.id.login).isShown());
			assertNull(ShadowDialog.getLatestDialog());
		}
	}

	/** Versions compare part by part as numbers: installed 1.9 is older than the server's 1.10, so the download is offered. */
	@Test
	public void versionPartsCompareAsNumbers() {
		Application app = RuntimeEnvironment.getApplication();
		// Sets the installed versionName to 1.9 through the shadow package manager.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		// Compared part by part, 1 equals 1 and 10 is greater than 9, so 1.10 is newer. Read as a
		// decimal, 1.10 would be less than 1.9 and no offer would come.
		server.backend.object("version").put("version", "1.10");
		start();
		BackendRule.await(() -> ShadowDialog.getLatestDialog() != null);
	}
}
