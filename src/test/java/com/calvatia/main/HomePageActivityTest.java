/*
 * Robolectric tests for HomePageActivity's side menu. They check the screen each entry starts,
 * what the header shows, and what login and logout leave in the shared PreferenceConfig. Every
 * test builds the activity with setup(), so onCreate through onResume have run before any view is
 * read. logIn only writes state, so it goes before setup when the new activity should see a user,
 * and before a pause/resume when a running one should pick the user up. The BackendRule supplies
 * the server tables that tests read back, and its await covers work that finishes after the
 * triggering call returns.
 */
package com.calvatia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.activitys.PlugMarketActivity;
import com.calvatia.activitys.PlugOrderFormActivity;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.collect.MyCollectActivity;
import com.calvatia.main.my.question.MyQuestionActivity;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.main.reg.UserInfoActivity;
import com.google.zxing.client.android.CaptureActivity;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.telrolin.application.BaseApplication;
import com.telrolin.application.PreferenceConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * The application's own PreferenceConfig, the same store the activity reads, so whatever a
	 * test writes here is what the screens see.
	 */
	private final PreferenceConfig prefs = ((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig();

	/**
	 * Only writes the stored user and the tk1 header; the activity picks them up when it is built
	 * or resumed, not when this runs.
	 */
	private void logIn() {
		prefs.setString("user_name", "13800000001");
		prefs.setString("user_id", "1");
		prefs.setString("password", "abc123");
		// The avatar url points at the rule's backend, so the header image load is served by the
		// test server.
		prefs.setString("user_photo", server.backend.url() + "/img/head1.png");
		BaseNetInterface.addHeader("tk1", "1");
	}

	private static String started(Activity activity) {
		// Pops the next started intent from the shadow, so each call consumes one start and two
		// calls in a row read two different starts; if nothing was started, getComponent throws.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** Logged in: the header names the user and opens the personal centre; the items open their screens; the red dot follows the broadcast. */
	@Test
	public void menuOpensTheUsersScreens() {
		logIn();
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		assertEquals("13800000001", ((TextView) home.findViewById(R.id.login_name)).getText().toString());
		home.findViewById(R.id.scroll_but_layout).performClick();
		assertEquals(UserInfoActivity.class.getName(), started(home));

		// The broadcast names the app's JPUSH_MESSAGE permission as the one its receivers must
		// hold, as a push would arrive.
		home.sendBroadcast(new Intent("homepageredpoint"), Manifest.permission.JPUSH_MESSAGE);
		// The red dot changes after the broadcast is handled, not during sendBroadcast, so the
		// test waits for it.
		BackendRule.await(() -> home.findViewById(R.id.showpoint).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.home_left_lay1).performClick();
		assertEquals(MyCollectActivity.class.getName(), started(home));
		// Opening the collect screen clears the dot, and it ends INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.showpoint).getVisibility());
		// items and screens pair by index, so both arrays must keep the same length and order:
		// item i must start screens[i].
		int[] items = { R.id.home_left_lay2, R.id.home_left_lay3, R.id.home_left_lay4, R.id.home_left_lay7 };
		Class<?>[] screens = { MyQuestionActivity.class, PlugMarketActivity.class, CaptureActivity.class, PlugOrderFormActivity.class };
		for (int i = 0; i < items.length; i++) {
			home.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), started(home));
		}
		// Back on the home page asks for confirmation through a dialog instead of finishing; the
		// test reads that dialog's message.
		home.onBackPressed();
		assertEquals("您确定要退出应用吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
	}

	/** Logout asks first, then turns the user's pushes off on the server and leaves user_id "0". */
	@Test
	public void logoutClearsTheUser() {
		logIn();
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// home_left_lay6 is the logout entry; the confirmation dialog comes before anything is
		// cleared.
		home.findViewById(R.id.home_left_lay6).performClick();
		assertEquals("您确定要退出登录吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		// button1 confirms the dialog; the local clearing checked next happens right away.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertEquals("0", prefs.getString("user_id", ""));
		// The "x" default shows that user_name is stored as an empty string, not removed, while
		// user_id is set to "0" rather than emptied.
		assertEquals("", prefs.getString("user_name", "x"));
		assertEquals("登录/注册", ((TextView) home.findViewById(R.id.login_name)).getText().toString());
		assertEquals(View.GONE, home.findViewById(R.id.home_left_lay6).getVisibility());
		// The push switch-off reaches the server later, so the test waits until the first
		// account_users row has notify "-1".
		BackendRule.await(() -> server.backend.table("account_users").getJSONObject(0).getString("notify").equals("-1"));
	}

	/** A visitor who logs in and comes back to the home page gets the user's menu entries again. */
	@Test
	public void loginShowsTheMenuAgain() {
		// The controller is kept so that the same activity can be paused and resumed after logging
		// in.
		ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
		assertEquals(View.GONE, controller.get().findViewById(R.id.home_left_lay1).getVisibility());
		logIn();
		// pause then resume is enough for the page to read the new login; the activity is not
		// rebuilt.
		controller.pause().resume();
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.home_left_lay1).getVisibility());
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.home_left_lay6).getVisibility());
	}

	/** A visitor's home page draws the picked type's cards and the placeholder avatar; the header and the add card ask to log in. */
	@Test
	public void visitorIsAskedToLogIn() {
		// One visitor plug-in passed in the "plugin" extra, which is how the home page gets a
		// visitor's cards.
		HomePagePlugin news = new HomePagePlugin();
		news.setName("单招资讯");
		news.setTemplateId("Information");
		news.setExamtype("102");
		List<HomePagePlugin> plugins = new ArrayList<HomePagePlugin>();
		plugins.add(news);
		// The cast selects putExtra(String, Serializable); ArrayList is serializable, so the list
		// travels whole.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("plugin", (Serializable) plugins);
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
		assertEquals("单招资讯", ((TextView) home.findViewById(R.id.title)).getText().toString());
		// login_login_ loaded through "drawable://" replaces the layout's plain copy with the circle.
		ImageView head = (ImageView) home.findViewById(R.id.userHead);
		// The image loads asynchronously, so the test waits for the circular drawable to appear.
		BackendRule.await(() -> head.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
		home.findViewById(R.id.scroll_but_layout).performClick();
		assertEquals(LoginActivity.class.getName(), started(home));

		// For a visitor, the add card shows a dialog; confirming it starts login, just as the
		// header does.
		home.findViewById(R.id.item_add).performClick();
		assertNotNull(ShadowDialog.getLatestDialog());
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertEquals(LoginActivity.class.getName(), started(home));
	}
}
