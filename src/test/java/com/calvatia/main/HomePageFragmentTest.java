/*
 * Robolectric tests for the card home page inside HomePageActivity: the auto-scrolling ad banner,
 * the plug-in cards in the root container, and the shortcut bar. A test writes the user to prefs
 * and extra plug-in ids to the backend with logIn. It builds the page with home(n), which waits
 * until n cards plus the trailing add card are in root, then reads cards by position, list rows
 * through their adapters, and started intents through the shadow. Each change the page sends to
 * the server is checked back in the backend tables. await covers the loads that finish after the
 * triggering call.
 */
package com.calvatia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatia.BackendRule;
import com.calvatia.activitys.PlugMarketActivity;
import com.calvatia.activitys.PlugReadActivity;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.model.HomePagePluginInformation;
import com.calvatia.activitys.model.IndexPlug;
import com.calvatia.activitys.model.MobileAdService;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.adpater.ImagePagerAdapter;
import com.calvatia.main.calendar.CalendarActivity;
import com.calvatia.main.calendar.CalendarEventDetailActivity;
import com.calvatia.main.college.CollegeSearchActivity;
import com.calvatia.main.flow.FlowPageActivity;
import com.calvatia.main.homepage.view.HomePageAddView;
import com.calvatia.main.information.InformationDetailActivity;
import com.calvatia.main.information.SubjectActivity;
import com.calvatia.main.push.PushActivity;
import com.calvatia.main.question.QuestionActivity;
import com.calvatia.main.question.QuestionDetailActivity;
import com.telrolin.application.BaseApplication;
import com.telrolin.application.PreferenceConfig;
import com.telrolin.widget.viewpager.AutoScrollViewPager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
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

/** The home page (HomePageFragment in HomePageActivity): banner, plug-in cards, shortcut bar. */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * The application's PreferenceConfig, which the page reads for the current user and login
	 * state.
	 */
	private final PreferenceConfig prefs = ((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig();

	/** User 1 logged in (a member) with these plug-ins switched on after the ones of the data. */
	private void logIn(Integer... plugins) {
		prefs.setString("user_name", "13800000001");
		prefs.setString("user_id", "1");
		prefs.setBoolean("iflogin", true);
		BaseNetInterface.addHeader("tk1", "13800000001");
		// The ids are appended to the first market_users row's plugins, so their cards follow
		// those already in the data. Called with no ids, logIn leaves that row unchanged.
		market().getJSONArray("plugins").addAll(Arrays.asList(plugins));
	}

	private JSONObject market() {
		// Only the first row is used; the tests treat it as the logged-in user's market entry.
		return server.backend.table("market_users").getJSONObject(0);
	}

	/** The home page as login opens it, once its cards (and the add card) are there. */
	private static HomePageActivity home(int cards) {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// The + 1 counts the add card, which stays as the last child. home(2), for example, waits
		// for three children in root.
		BackendRule.await(() -> root(home).getChildCount() == cards + 1);
		return home;
	}

	private static ViewGroup root(Activity home) {
		return (ViewGroup) home.findViewById(R.id.root);
	}

	private static View card(Activity home, int i) {
		// Cards are read by position, which follows the plug-in order. With logIn(21, 4, 7), the
		// three added cards are at 2, 3 and 4 after the data's two.
		return root(home).getChildAt(i);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static View row(View card, int list, int i) {
		ListView rows = (ListView) card.findViewById(list);
		// Builds a fresh row from the adapter with no convertView, so the view reflects the
		// adapter state at the moment of the call. To see a later change, a test must call row
		// again.
		return rows.getAdapter().getView(i, null, rows);
	}

	private static boolean hasRows(View card, int list, int n) {
		ListView rows = (ListView) card.findViewById(list);
		// Stays false while the adapter is unset, so it can be polled with await before the list
		// has loaded.
		return rows.getAdapter() != null && rows.getAdapter().getCount() == n;
	}

	private static Intent started(Activity activity, Class<?> screen) {
		// Consumes the next started intent, checks its class and returns it so the test can read
		// the extras.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static int resource(ImageView view) {
		// Works only for drawables the shadow recorded as created from a resource id.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static String toast() {
		// Assumes the latest toast has a custom view whose first child is the TextView holding the
		// message.
		return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
	}

	/** The names in the shortcut bar, "+" last. */
	private static List<String> bar(Activity home) {
		ViewGroup bar = (ViewGroup) home.findViewById(R.id.side_view);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < bar.getChildCount(); i++) {
			// Every bar child is read, so the trailing "+" entry ("添加快捷方式") is part of the
			// returned list.
			names.add(text(bar.getChildAt(i), R.id.but_name));
		}
		return names;
	}

	private static View shortcut(Activity home, int i) {
		// The clickable part of each bar entry is its home_bar_but1 child, not the entry itself.
		return ((ViewGroup) home.findViewById(R.id.side_view)).getChildAt(i).findViewById(R.id.home_bar_but1);
	}

	private static int dot(Activity home) {
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.dotLayout);
		for (int i = 0; i < dots.getChildCount(); i++) {
			// The selected dot is the one whose background was built from dot_selected. If no dot
			// is selected, -1 comes back and the assertions on it fail.
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.dot_selected) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * One page per ad, first ad with the first dot; it opens the article it names; the pager
	 * moves on by itself. The jump to page 1000 is ViewPager's animated setCurrentItem, which a
	 * drawn frame (computeScroll) completes: Robolectric draws no frames, so the test does.
	 */
	@Test
	public void bannerShowsTheFirstAdOpensItAndScrolls() {
		logIn();
		HomePageActivity home = home(2);
		AutoScrollViewPager pager = (AutoScrollViewPager) home.findViewById(R.id.auto_scroll_viewpager);
		// The ads arrive from the server, so the test waits until the pager has an adapter.
		BackendRule.await(() -> pager.getAdapter() != null);
		// Idling one second runs the work the page posts on the main looper before the frame is
		// forced.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		pager.computeScroll();
		// Four dots, one per ad in the data.
		assertEquals(4, ((ViewGroup) home.findViewById(R.id.dotLayout)).getChildCount());
		assertEquals(0, dot(home));
		View shown = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page on screen is the child whose left edge equals the pager's scroll offset. If
			// no child matches, shown stays null and the click throws.
			shown = pager.getChildAt(i).getLeft() == pager.getScrollX() ? pager.getChildAt(i) : shown;
		}
		shown.performClick();
		Intent article = started(home, InformationDetailActivity.class);
		// The clicked ad opens the article whose iid is "12", carried in the "info" extra.
		assertEquals("12", ((HomePagePluginInformation) article.getSerializableExtra("info")).getIid());

		// Three more seconds move the pager one page on, from 1000 to 1001. The dot agrees with
		// item modulo ad count: 1000 % 4 = 0 gave dot 0, and 1001 % 4 = 1 gives dot 1.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(1001, pager.getCurrentItem());
		assertEquals(1, dot(home));
	}

	/** The banner's adapter has no pages for no ads, and a list shortened later wraps by its new size. */
	@Test
	public void adAdapterFollowsItsList() {
		List<MobileAdService> ads = new ArrayList<MobileAdService>();
		// An empty list gives a count of 0 even with infinite looping on, so the pager gets no
		// pages at all.
		assertEquals(0, new ImagePagerAdapter(RuntimeEnvironment.getApplication(), ads).setInfiniteLoop(true).getCount());
		for (int i = 0; i < 3; i++) {
			ads.add(new MobileAdService());
		}
		ImagePagerAdapter adapter = new ImagePagerAdapter(RuntimeEnvironment.getApplication(), ads).setInfiniteLoop(true);
		// The list shrinks to two after the adapter was built. Page 1001 must then wrap by the new
		// size: 1001 % 2 = 1 is valid, while the old size would give 1001 % 3 = 2, which is out of
		// range.
		ads.remove(2);
		assertNotNull(adapter.getView(1001, null, null));
	}

	/** List cards: news, knowledge points with the user's progress, classic questions; rows and titles open their screens. */
	@Test
	public void listCardsOpenNewsKnowledgeAndQuestions() {
		// Ids 21, 4 and 7 add the news, knowledge and questions cards after the data's two, so
		// home waits for five cards.
		logIn(21, 4, 7);
		HomePageActivity home = home(5);
		View news = card(home, 2);
		View knowledge = card(home, 3);
		View questions = card(home, 4);
		// The three lists load independently, so the test waits for all of them.
		BackendRule.await(() -> hasRows(news, R.id.list, 3) && hasRows(knowledge, R.id.list, 3) && hasRows(questions, R.id.list, 1));
		assertEquals("2015年高考成绩6月25日公布", text(row(news, R.id.list, 0), R.id.college_name));
		row(news, R.id.list, 0).performClick();
		started(home, InformationDetailActivity.class);

		assertEquals("集合", text(row(knowledge, R.id.list, 0), R.id.text));
		// Each knowledge row shows the user's progress: the first is drawn with plug_checked, the
		// second with plug_checked_.
		assertEquals(R.drawable.plug_checked, resource((ImageView) row(knowledge, R.id.list, 0).findViewById(R.id.state)));
		assertEquals(R.drawable.plug_checked_, resource((ImageView) row(knowledge, R.id.list, 1).findViewById(R.id.state)));
		knowledge.findViewById(R.id.title).performClick();
		// The title opens the reader with the card's own plug-in, id 4, in the "plug" extra.
		assertEquals(4, ((IndexPlug) started(home, PlugReadActivity.class).getSerializableExtra("plug")).getPluginid());

		assertEquals("单招和统招能同时报吗？", text(row(questions, R.id.list, 0), R.id.qa_name));
		row(questions, R.id.list, 0).performClick();
		started(home, QuestionDetailActivity.class);
		questions.findViewById(R.id.title).performClick();
		// Opened from the card, the question list gets collegeId "0".
		assertEquals("0", started(home, QuestionActivity.class).getStringExtra("collegeId"));
	}

	/** The college card: followed and recommended colleges; a star follows a college; the title opens the search. */
	@Test
	public void collegeCardFollowsARecommendedCollege() {
		logIn();
		HomePageActivity home = home(2);
		View colleges = card(home, 0);
		// list1 holds the followed colleges and list2 the recommended ones.
		BackendRule.await(() -> hasRows(colleges, R.id.list1, 2) && hasRows(colleges, R.id.list2, 3));
		assertEquals("东海师范大学", text(row(colleges, R.id.list1, 1), R.id.name));
		assertEquals("南江理工大学", text(row(colleges, R.id.list2, 1), R.id.name));
		ImageView star = (ImageView) row(colleges, R.id.list2, 1).findViewById(R.id.favor);
		assertEquals(R.drawable.yx_unfavor, resource(star));
		star.performClick();
		// The row is rebuilt on each poll because row returns a new view. The star turns to
		// yx_favor only after the server accepts the follow.
		BackendRule.await(() -> resource((ImageView) row(colleges, R.id.list2, 1).findViewById(R.id.favor)) == R.drawable.yx_favor);
		// The follow adds a row to college_follows, making five.
		assertEquals(5, server.backend.table("college_follows").size());

		colleges.findViewById(R.id.title).performClick();
		assertEquals("101", started(home, CollegeSearchActivity.class).getStringExtra("examType"));
	}

	/** The flow card: the exam type's first flow in three steps; the strip opens the flow. */
	@Test
	public void flowCardShowsTheStepsAndOpensTheFlow() {
		// Id 41 adds the flow card after the data's two, at index 2.
		logIn(41);
		HomePageActivity home = home(3);
		View flow = card(home, 2);
		// A non-empty third name is taken as the sign that the card has been filled.
		BackendRule.await(() -> text(flow, R.id.name3).length() > 0);
		assertEquals("网上报名", text(flow, R.id.name1));
		assertEquals("打印准考证", text(flow, R.id.name3));
		// The time of a step is shown as year-month only.
		assertEquals("2027-05", text(flow, R.id.time3));
		flow.findViewById(R.id.item).performClick();
		// The strip opens the flow page with the card's own plug-in, id "41", in the "plugin"
		// extra.
		assertEquals("41", ((HomePagePlugin) started(home, FlowPageActivity.class).getSerializableExtra("plugin")).getId());
	}

	/** Of four steps, the first still to come (the second) is drawn in the middle as not done. */
	@Test
	public void flowCardDrawsTheNextStepAsToCome() {
		logIn(41);
		JSONArray steps = server.backend.table("flow_steps");
		// The data's steps are replaced by four built around today, so the result does not depend
		// on the date the test runs.
		steps.clear();
		Calendar day = Calendar.getInstance();
		// The start is one month back and each step adds two months, giving -1, +1, +3 and +5
		// months. Only the first step is past, so the second is the first still to come.
		day.add(Calendar.MONTH, -1);
		for (String name : new String[] {"网上报名", "现场确认", "打印准考证", "考试"}) {
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(day.getTime());
			// begintime and endtime are equal, and each step belongs to flowId "1".
			steps.add(new JSONObject().fluentPut("flowId", "1").fluentPut("name", name).fluentPut("begintime", time).fluentPut("endtime", time));
			day.add(Calendar.MONTH, 2);
		}
		HomePageActivity home = home(3);
		View flow = card(home, 2);
		BackendRule.await(() -> text(flow, R.id.name2).equals("现场确认"));
		// The step still to come is drawn with kslc_point_undown.
		assertEquals(R.drawable.kslc_point_undown, resource((ImageView) flow.findViewById(R.id.point2)));
	}

	/** Student cards: the first bound student, masked, with the score or the ranking; the title opens the pushes. */
	@Test
	public void studentCardsShowTheFirstStudentAndItsResult() {
		// Ids 22 and 23 add the score and ranking cards at 2 and 3.
		logIn(22, 23);
		HomePageActivity home = home(4);
		View score = card(home, 2);
		View rank = card(home, 3);
		// Both results load separately, so the test waits for both contents.
		BackendRule.await(() -> text(score, R.id.content).length() > 0 && text(rank, R.id.content).length() > 0);
		// The name and exam number come back masked with asterisks, as the page shows them.
		assertEquals("170***001", text(score, R.id.name));
		assertEquals("1101012000****1234", text(score, R.id.ksh));
		assertEquals("总分612：语文118 数学135 外语126 理综233", text(score, R.id.content));
		assertEquals("第3210名，同分35人", text(rank, R.id.content));
		score.findViewById(R.id.title).performClick();
		started(home, PushActivity.class);
	}

	/** The calendar card: countdowns, this month's events and own events, the month's first exam schedule. */
	@Test
	public void calendarCardShowsThisMonth() {
		logIn();
		// The three rows below are timed at the current moment so that they fall in this month.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		server.backend.table("calendar_events").add(new JSONObject().fluentPut("id", "5").fluentPut("examtype", "101")
				.fluentPut("title", "体检").fluentPut("description", "高考体检").fluentPut("timing", now).fluentPut("resources", new JSONArray()));
		server.backend.table("calendar_selfevents").add(new JSONObject().fluentPut("id", "3").fluentPut("userId", "1")
				.fluentPut("examtype", "101").fluentPut("name", "模考").fluentPut("content", "第二次模考").fluentPut("timing", now));
		// Inserted at index 0, so this schedule comes before the data's ones and is the month's
		// first.
		server.backend.table("calendar_schedules").add(0, new JSONObject().fluentPut("id", "5").fluentPut("examtype", "101")
				.fluentPut("name", "学业水平考试").fluentPut("content", "本月下旬").fluentPut("timing", now));
		HomePageActivity home = home(2);
		View calendar = card(home, 1);
		// Each list and the schedule view fill on their own, so the test waits for all four.
		BackendRule.await(() -> hasRows(calendar, R.id.list2, 1) && hasRows(calendar, R.id.list, 1) && hasRows(calendar, R.id.list3, 1)
				&& calendar.findViewById(R.id.ksap_view).getVisibility() == View.VISIBLE);
		assertEquals("高考倒计时", text(row(calendar, R.id.list2, 0), R.id.name));
		assertEquals("体检", text(row(calendar, R.id.list, 0), R.id.name));
		assertEquals("模考", text(row(calendar, R.id.list3, 0), R.id.name));
		assertEquals("学业水平考试", text(calendar.findViewById(R.id.ksap_view), R.id.name));
		ListView events = (ListView) calendar.findViewById(R.id.list);
		// Clicks position 0 through the list's item listener without a row view.
		events.performItemClick(null, 0, 0);
		started(home, CalendarEventDetailActivity.class);
		calendar.findViewById(R.id.title_layout).performClick();
		started(home, CalendarActivity.class);
	}

	/** The add card opens the market for a user. */
	@Test
	public void addCardOpensTheMarket() {
		logIn();
		HomePageActivity home = home(2);
		home.findViewById(R.id.item_add).performClick();
		started(home, PlugMarketActivity.class);
	}

	/** A template no card knows (or none) adds no card; the add card is still there. */
	@Test
	public void unknownTemplatesGetNoCard() {
		List<HomePagePlugin> plugins = new ArrayList<HomePagePlugin>();
		// One unknown template and one null template; neither should produce a card.
		for (String template : new String[] {"Weather", null}) {
			HomePagePlugin plugin = new HomePagePlugin();
			plugin.setName("天气");
			plugin.setTemplateId(template);
			plugins.add(plugin);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("plugin", (Serializable) plugins);
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
		// Only the add card is left in root.
		assertEquals(1, root(home).getChildCount());
		assertTrue(card(home, 0) instanceof HomePageAddView);
	}

	/** A visitor (the type picked on the splash): its plug-ins' cards, a bar with only "+", which asks to log in. */
	@Test
	public void visitorGetsTheTypesCards() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Lets the splash's two-second start run before its buttons are looked for.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		BackendRule.await(() -> splash.findViewById(R.id.see).isShown());
		splash.findViewById(R.id.see).performClick();
		BackendRule.await(() -> ShadowDialog.getLatestDialog() != null);
		// Picks the second visitor type in the dialog, which starts the home page.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mylistview)).performItemClick(1);
		// The home page is built from the exact intent the splash started, so it gets the picked
		// type's plug-ins.
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		View news = card(home, 0);
		BackendRule.await(() -> hasRows(news, R.id.list, 2) && hasRows(card(home, 1), R.id.list, 1));
		assertEquals("单招资讯", text(news, R.id.title));
		assertEquals("成考数学复习方法", text(row(news, R.id.list, 0), R.id.college_name));
		row(news, R.id.list, 1).performClick();
		started(home, SubjectActivity.class);
		// For a visitor, the bar holds only the "+" entry.
		assertEquals(Arrays.asList("添加快捷方式"), bar(home));
		shortcut(home, 0).performClick();
		// The dialog's message is found through its window's decor view.
		assertEquals("请先登录", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
	}

	/** A logged-in user on a visitor's home page: "+" in the bar finds nothing more to add. */
	@Test
	public void visitorPageAddsNothingForAUser() {
		logIn();
		// The visitor list holds one empty plug-in, but the stored user is logged in.
		List<HomePagePlugin> plugins = new ArrayList<HomePagePlugin>(Arrays.asList(new HomePagePlugin()));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("plugin", (Serializable) plugins);
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
		shortcut(home, 0).performClick();
		assertEquals("没有更多插件可以添加", toast());
	}

	/**
	 * The bar: a tap opens the plug-in; a default shortcut stays; another is removed on a long
	 * press; "+" offers the plug-ins not in the bar; each change is saved and comes back.
	 */
	@Test
	public void shortcutBarRemovesAddsAndSavesShortcuts() {
		logIn();
		HomePageActivity home = home(2);
		// The bar loads after the cards, so the test waits for its three entries.
		BackendRule.await(() -> bar(home).size() == 3);
		assertEquals(Arrays.asList("高考日历", "院校库", "添加快捷方式"), bar(home));
		shortcut(home, 0).performClick();
		started(home, CalendarActivity.class);
		shortcut(home, 0).performLongClick();
		// A default shortcut refuses the long press with a toast and stays in the bar.
		assertEquals("系统插件不能删除", toast());

		shortcut(home, 1).performLongClick();
		// button1 confirms the removal. The bar changes at once, and the server is updated
		// afterwards.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertEquals(Arrays.asList("高考日历", "添加快捷方式"), bar(home));
		// The saved list keeps only id 1.
		BackendRule.await(() -> shortcuts().equals("[1]"));

		shortcut(home, 1).performClick();
		// With one shortcut left, "+" is at index 1, and its dialog lists the plug-ins not in the
		// bar.
		ListView more = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mylistview);
		assertEquals("院校库", text(more.getAdapter().getView(0, null, more), R.id.item_birth));
		assertEquals("自考成绩查询", text(more.getAdapter().getView(1, null, more), R.id.item_birth));
		// The second offer, 自考成绩查询, is added before "+", and the saved list becomes "[1,6]".
		shadowOf(more).performItemClick(1);
		assertEquals(Arrays.asList("高考日历", "自考成绩查询", "添加快捷方式"), bar(home));
		BackendRule.await(() -> shortcuts().equals("[1,6]"));

		// A new activity shows the saved bar, proving the change went to the server and not only
		// into the old views.
		HomePageActivity again = home(2);
		BackendRule.await(() -> bar(again).size() == 3);
		assertEquals(Arrays.asList("高考日历", "自考成绩查询", "添加快捷方式"), bar(again));
	}

	private String shortcuts() {
		// Reads the first home_shortcuts row's plugins array as JSON text, so the comparisons use
		// strings like "[1]".
		return server.backend.table("home_shortcuts").getJSONObject(0).getString("plugins");
	}

	/** A paid plug-in the user has not bought does not open from the bar. */
	@Test
	public void anUnpaidShortcutAsksToBuyFirst() {
		logIn(5);
		// Id 5 is added both as a card and as a shortcut. The bar then has four entries, and 5
		// sits at index 2, before "+".
		server.backend.table("home_shortcuts").getJSONObject(0).getJSONArray("plugins").add(5);
		HomePageActivity home = home(3);
		BackendRule.await(() -> bar(home).size() == 4);
		shortcut(home, 2).performClick();
		assertEquals("请先到插件市场购买", toast());
		// The refusal starts nothing.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/** After "userloginsuccess" the cards and the bar are those of the server now. */
	@Test
	public void reloadsBothListsOnLoginSuccess() {
		logIn();
		HomePageActivity home = home(2);
		BackendRule.await(() -> bar(home).size() == 3);
		market().getJSONArray("plugins").add(41);
		// The server's lists change after the page has loaded; only the broadcast makes the page
		// fetch them again.
		server.backend.table("home_shortcuts").getJSONObject(0).getJSONArray("plugins").add(41);
		home.sendBroadcast(new Intent("userloginsuccess"));
		// Four children are three cards plus add, and four bar entries now include 41.
		BackendRule.await(() -> root(home).getChildCount() == 4 && bar(home).size() == 4);
		assertEquals("报名流程", text(card(home, 2), R.id.title));
		assertEquals("报名流程", bar(home).get(2));
	}
}
