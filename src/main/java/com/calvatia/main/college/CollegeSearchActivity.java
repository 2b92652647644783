/*
 * Shows a paged, filterable list of colleges for the exam type passed in the Intent. Five
 * hard-coded tabs become radio buttons. Picking a tab replaces a shared request-parameter map and
 * fetches that tab's filter options, which are drawn as text inputs, a min/max pair and three
 * groups of selector boxes that all write into the same map. The search button and pull-down
 * reload page 1, pull-up requests the page held in curPage and appends it, and fillCollegeAdapter
 * advances curPage after each non-empty result. Selector boxes open a dialog of sub-items loaded
 * by listId, and a broadcast receiver updates one row's favourite flag.
 */
package com.calvatia.main.college;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calvatia.activitys.model.CollegeSearchNew;
import com.calvatia.activitys.model.CollegeSearchOptions;
import com.calvatia.activitys.model.CollegeTab;
import com.calvatia.activitys.model.CollegeTabItem;
import com.calvatia.activitys.model.HPPCollegeNew;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.feedback.FeedBackActivity;
import com.calvatia.main.homepage.view.adapter.NewCollageAdapter;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.utils.DialogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Uses the inherited title-bar members top_text, top_set and top_back, and findView calls
 * findTitle before it touches them.
 */
public class CollegeSearchActivity extends CommonActivity {

	/**
	 * Pull-down reloads page 1 and pull-up appends the next page. The list is hidden when a search
	 * returns no rows and while the options panel is shown.
	 */
	private PullToRefreshListView listView;// 列表，分页
	/**
	 * selectItem shows a name picked in showDialog when no target box is given, and is hidden
	 * whenever an option row is drawn; search sends the current parameters.
	 */
	private TextView selectItem, search;

	private RadioGroup radioGroup;
	/**
	 * searchLayout holds one inflated row per search option, and scrollView wraps it; the panel is
	 * visible only while options are being edited.
	 */
	private LinearLayout searchLayout;
	private ScrollView scrollView;

	/**
	 * Read from the Intent and passed on unchanged to FeedBackActivity.
	 */
	private HomePagePlugin plugin;
	private List<CollegeTab> collegeTab;

	/**
	 * Keyed by radio button view id, each value holds the tab's "listId" and "tabId"; fillRadio
	 * rebuilds it on every call.
	 */
	private Map<Integer, Map<String, String>> radioBtnMap;
	/**
	 * Sub-item lists fetched by getCollegeTabItem, stored under the listId they were fetched for.
	 */
	private Map<String, List<CollegeTabItem>> collegeTabItemList = new HashMap<String, List<CollegeTabItem>>();
	/**
	 * Holds a single entry under the key "lastParams", which is the map pull-down reloads with.
	 * onCreate and tab clicks store the same map object as searchParams, so text edits and dialog
	 * choices show up here too until searchParams is replaced.
	 */
	private Map<String, Map<String, Object>> lastParams = new HashMap<String, Map<String, Object>>();
	/**
	 * Request parameters that fastjson turns into the JSON query string. Text watchers and dialog
	 * choices write into this field, and a tab click replaces it with a new map.
	 */
	private Map<String, Object> searchParams = new HashMap<String, Object>();

	/**
	 * Taken from the Intent, or empty when the extra is missing, and sent with every search
	 * request.
	 */
	private String examType = "";
	/**
	 * Also from the Intent, empty when missing; findView shows it in the title bar.
	 */
	private String title = "";
	private NewCollageAdapter adapter;

	/**
	 * The sub-item list from the most recent getCollegeTabItem response.
	 */
	private List<CollegeTabItem> collegeTabItem;// tab内容
	private List<Integer> radioBtnIDS;// tab单选框ID集合
	/**
	 * All rows currently shown. getCollegeSearch replaces it, getCollegeSearchMore appends to it,
	 * and the broadcast's point indexes into it.
	 */
	private List<HPPCollegeNew> collegeSearchList = new ArrayList<HPPCollegeNew>();// 查询列表
	/**
	 * The last page fetched by pull-up, before it is appended to collegeSearchList.
	 */
	private List<HPPCollegeNew> collegeSearchListMore = new ArrayList<HPPCollegeNew>();
	private CollegeSearchNew collegeSearch;
	private List<CollegeSearchOptions> collegeSearchOptionsList;
	/**
	 * Next page to request. It starts at 1 and fillCollegeAdapter adds 1 for each non-empty
	 * result, so after the first page arrives it is 2 and a pull-up asks for page 2.
	 */
	private int curPage = 1;

	/**
	 * Registered in onStart and released in onDestroy.
	 */
	private CollegeCollectReceiver collegeCollectReceiver = new CollegeCollectReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_college_search);

		// A missing extra becomes an empty string here rather than null.
		String temp = "";
		temp = getIntent().getStringExtra("examType");
		examType = (temp == null ? "" : temp);
		temp = getIntent().getStringExtra("title");
		title = (temp == null ? "" : temp);
		plugin = (HomePagePlugin) getIntent().getSerializableExtra("plugin");
		// findView must run before getCollegeTab, because fillRadio adds its buttons to the
		// radioGroup that findView looks up.
		findView();
		getCollegeTab(examType);

		// 初始化参数，默认显示第一个tab
		searchParams.put("EQ_item.id", "5");
		searchParams.put("LIKE_item.path", "");
		searchParams.put("page", curPage);
		// Twelve rows per page; tab clicks use the same page size.
		searchParams.put("rows", 12);
		// lastParams now holds this same map object, so later edits to searchParams are also seen
		// by pull-down.
		lastParams.put("lastParams", searchParams);
		// First request for page 1; when it returns rows, curPage becomes 2.
		getCollegeSearch(examType, searchParams);
		addListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Listens for the "refresh_college_collect" broadcast, which CollegeCollectReceiver
		// handles.
		registerReceiver(collegeCollectReceiver, new IntentFilter(
				"refresh_college_collect"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in onStart.
		unregisterReceiver(collegeCollectReceiver);
	}

	/**
	 * Looks up the views used by the rest of the class. findTitle runs first, and top_text and
	 * top_set are only used after it.
	 */
	private void findView() {
		findTitle();
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		radioGroup = (RadioGroup) findViewById(R.id.tab);
		selectItem = (TextView) findViewById(R.id.select_item_name);
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		scrollView = (ScrollView) findViewById(R.id.search_layout_scrollview);
		search = (TextView) findViewById(R.id.search);

		top_text.setText(title);
		// top_set is shown here; addListener gives it the login check that opens FeedBackActivity.
		top_set.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows a result list. A non-empty list advances curPage, then either refreshes the existing
	 * adapter or creates the adapter once with examType and sets it on the list. A null or empty
	 * list shows a toast and hides the list.
	 */
	private void fillCollegeAdapter(List<HPPCollegeNew> college, String examType) {
		if (college != null && college.size() > 0) {
			// Advancing only on rows means an empty page leaves curPage where it was; e.g. after
			// pages 1 and 2 load, curPage is 3.
			curPage++;
			if (adapter != null) {
				adapter.refreshAdapter(college);
			} else {
				adapter = new NewCollageAdapter(CollegeSearchActivity.this,
						college, examType, false);
				listView.setAdapter(adapter);
			}
			listView.setVisibility(View.VISIBLE);
		} else {
			CustomToast.showToast(getApplicationContext(), "暂无搜索结果");
			listView.setVisibility(View.GONE);
		}
		// Always hides the options panel, so results take its place.
		scrollView.setVisibility(View.GONE);
	}

	/**
	 * Builds one radio button per tab and records each button's id together with the tab's listId
	 * and tabId.
	 */
	private void fillRadio(List<CollegeTab> collegeTab) {
		radioBtnIDS = new ArrayList<Integer>();
		radioBtnMap = new HashMap<Integer, Map<String, String>>();

		RadioGroup.LayoutParams rlp;
		int size = collegeTab.size();
		// More than three tabs wrap their content, and the five hard-coded tabs take this path.
		// Three or fewer share the screen width evenly: 1080 px over 3 tabs gives each 360 px.
		if (size > 3) {
			rlp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.MATCH_PARENT);
		} else {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			@SuppressWarnings("deprecation")
			int width = windowManager.getDefaultDisplay().getWidth();
			rlp = new RadioGroup.LayoutParams(width / size, RadioGroup.LayoutParams.MATCH_PARENT);
		}
		// Clears any earlier buttons so that a repeat call does not add them twice.
		radioGroup.removeAllViews();

		Iterator<CollegeTab> it = collegeTab.iterator();
		while (it.hasNext()) {
			CollegeTab tab = it.next();
			// Inflated with a null parent, so its layout params are set explicitly below.
			RadioButton myRadioButton = (RadioButton) LayoutInflater.from(this)
					.inflate(R.layout.activity_flow_radiobutton, null);
			myRadioButton.setText(tab.getTabname());
			// tag_first holds the tab's parameter, tag_second its listid and tag_third its id.
			// onClick reads only tag_first and gets listId and tabId from radioBtnMap.
			myRadioButton.setTag(R.id.tag_first, tab.getParameter());
			myRadioButton.setTag(R.id.tag_second, tab.getListid());
			myRadioButton.setTag(R.id.tag_third, tab.getId());
			myRadioButton.setTextSize(18);
			myRadioButton.setLayoutParams(rlp);
			radioGroup.addView(myRadioButton);

			// Ids are added in tab order.
			radioBtnIDS.add(myRadioButton.getId());
			Map<String, String> rbm = new HashMap<String, String>();
			rbm.put("listId", tab.getListid());
			rbm.put("tabId", tab.getId());

			// onClick looks the tab up again under this same view id.
			radioBtnMap.put(myRadioButton.getId(), rbm);

			myRadioButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tab click starts a fresh parameter map at page 1 holding the tab's id and
					// listid, points lastParams at it and requests the tab's options. Results load
					// only when the options come back empty, or later when the user taps search.
					Map<String, String> maps = radioBtnMap.get(v.getId());
					String parameter = (String) v.getTag(R.id.tag_first);
					String listId = maps.get("listId");
					String tabId = maps.get("tabId");
					LogUtil.getLogger().d("listid------>" + listId);
					LogUtil.getLogger().d("parameter------>" + parameter);
					LogUtil.getLogger().d("tabId------>" + tabId);
					curPage = 1;
					// A new map drops the filters from the previous tab. The text watchers write
					// to the searchParams field, so from now on they fill this map.
					searchParams = new HashMap<String, Object>();
					searchParams.put("page", curPage);
					searchParams.put("EQ_item.id", tabId);
					searchParams.put("LIKE_item.path", listId);
					searchParams.put("rows", 12);
					lastParams.put("lastParams", searchParams);
					// The request is made with the tab's listid, which is empty for every tab
					// except the third.
					getCollegeSearchOptions(listId);
					// Shows the list until the options arrive; findSearchItem switches back to the
					// panel when it draws a row.
					scrollView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			});
		}
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
	}

	/**
	 * Clears the panel and then adds one row per option. getCollegeSearchOptions calls this only
	 * with a non-empty list.
	 */
	private void fillSearchLayout(List<CollegeSearchOptions> collegeSearchOptionsList) {

		searchLayout.removeAllViews();

		for (int i = 0, size = collegeSearchOptionsList.size(); i < size; i++) {
			CollegeSearchOptions collegeSearchOptions = collegeSearchOptionsList
					.get(i);
			findSearchItem(collegeSearchOptions);
		}

	}

	/**
	 * Inflates one option row, adds it to searchLayout, fills it from the option and attaches
	 * listeners. Each call shows the panel and hides the list and selectItem.
	 */
	private void findSearchItem(CollegeSearchOptions collegeSearchOptions) {
		LinearLayout searchItemLayout = (LinearLayout) LayoutInflater.from(
				this).inflate(R.layout.activity_college_search_item, null);

		TextView searchTitle = (TextView) searchItemLayout
				.findViewById(R.id.search_title);// 标题
		EditText searchInput1 = (EditText) searchItemLayout
				.findViewById(R.id.search_input_1);// 输入框1
		EditText searchInput2 = (EditText) searchItemLayout
				.findViewById(R.id.search_input_2);// 输入框2
		EditText searchInput3 = (EditText) searchItemLayout
				.findViewById(R.id.search_input_3);// 输入框3
		EditText searchInput4 = (EditText) searchItemLayout
				.findViewById(R.id.search_input_4);// 输入框4
		EditText searchInput5 = (EditText) searchItemLayout
				.findViewById(R.id.search_input_5);// 输入框5
		LinearLayout searchInputMinMaxLayout = (LinearLayout) searchItemLayout
				.findViewById(R.id.search_input_min_max_layout);// 最小最大布局
		EditText serachInputMin = (EditText) searchItemLayout
				.findViewById(R.id.serach_input_min);// 最小输入
		EditText serachInputMax = (EditText) searchItemLayout
				.findViewById(R.id.serach_input_max);// 最大输入

		TextView searchCombox1_1 = (TextView) searchItemLayout
				.findViewById(R.id.search_combox1_1);// 最多5条
		TextView searchCombox1_2 = (TextView) searchItemLayout
				.findViewById(R.id.search_combox1_2);
		TextView searchCombox1_3 = (TextView) searchItemLayout
				.findViewById(R.id.search_combox1_3);
		TextView searchCombox1_4 = (TextView) searchItemLayout
				.findViewById(R.id.search_combox1_4);
		TextView searchCombox1_5 = (TextView) searchItemLayout
				.findViewById(R.id.search_combox1_5);

		TextView searchCombox2_1 = (TextView) searchItemLayout
				.findViewById(R.id.search_combox2_1);// 最多6条
		TextView searchCombox2_2 = (TextView) searchItemLayout
				.findViewById(R.id.search_combox2_2);
		TextView searchCombox2_3 = (TextView) searchItemLayout
				.findViewById(R.id.search_combox2_3);
		TextView searchCombox2_4 = (TextView) searchItemLayout
				.findViewById(R.id.search_combox2_4);
		TextView searchCombox2_5 = (TextView) searchItemLayout
				.findViewById(R.id.search_combox2_5);
		TextView searchCombox2_6 = (TextView) searchItemLayout
				.findViewById(R.id.search_combox2_6);

		TextView searchCombox3_1 = (TextView) searchItemLayout
				.findViewById(R.id.search_combox3_1);// 最多6条
		TextView searchCombox3_2 = (TextView) searchItemLayout
				.findViewById(R.id.search_combox3_2);
		TextView searchCombox3_3 = (TextView) searchItemLayout
				.findViewById(R.id.search_combox3_3);
		TextView searchCombox3_4 = (TextView) searchItemLayout
				.findViewById(R.id.search_combox3_4);
		TextView searchCombox3_5 = (TextView) searchItemLayout
				.findViewById(R.id.search_combox3_5);
		TextView searchCombox3_6 = (TextView) searchItemLayout
				.findViewById(R.id.search_combox3_6);

		// The row is added to the panel before its fields are filled.
		searchLayout.addView(searchItemLayout);

		// 设置搜索面板可见
		scrollView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		selectItem.setVisibility(View.GONE);

		// 填充数据
		searchTitle
				.setText(collegeSearchOptions.getTitle() == null ? ""
						: collegeSearchOptions.getTitle());

		// 填充input
		List<CollegeSearchOptions.TextField> textList = collegeSearchOptions.getTextField();
		// At most five text fields are used, and any extra entries are dropped. On each input,
		// tag_first holds the listid and tag_second the parameter name its watcher writes.
		if (textList != null && textList.size() > 0) {
			int size = 0;
			if (textList.size() > 5) {
				size = 5;
			} else {
				size = textList.size();
			}
			// All five inputs are hidden first, so only the ones the switch reaches become
			// visible.
			searchInput1.setVisibility(View.GONE);
			searchInput2.setVisibility(View.GONE);
			searchInput3.setVisibility(View.GONE);
			searchInput4.setVisibility(View.GONE);
			searchInput5.setVisibility(View.GONE);
			// The cases have no break, so a count falls through to case 1. A count of 3 shows
			// inputs 3, 2 and 1, filled from entries 2, 1 and 0.
			switch (size) {
			case 5:
				searchInput5.setVisibility(View.VISIBLE);
				searchInput5.setHint(textList.get(4).getTxt());
				searchInput5.setTag(R.id.tag_first, textList.get(4).getListid());
				searchInput5.setTag(R.id.tag_second, textList.get(4)
						.getParameter());
			case 4:
				searchInput4.setVisibility(View.VISIBLE);
				searchInput4.setHint(textList.get(3).getTxt());
				searchInput4.setTag(R.id.tag_first, textList.get(3).getListid());
				searchInput4.setTag(R.id.tag_second, textList.get(3)
						.getParameter());
			case 3:
				searchInput3.setVisibility(View.VISIBLE);
				searchInput3.setHint(textList.get(2).getTxt());
				searchInput3.setTag(R.id.tag_first, textList.get(2).getListid());
				searchInput3.setTag(R.id.tag_second, textList.get(2)
						.getParameter());
			case 2:
				searchInput2.setVisibility(View.VISIBLE);
				searchInput2.setHint(textList.get(1).getTxt());
				searchInput2.setTag(R.id.tag_first, textList.get(1).getListid());
				searchInput2.setTag(R.id.tag_second, textList.get(1)
						.getParameter());
			case 1:
				searchInput1.setVisibility(View.VISIBLE);
				searchInput1.setHint(textList.get(0).getTxt());
				searchInput1.setTag(R.id.tag_first, textList.get(0).getListid());
				searchInput1.setTag(R.id.tag_second, textList.get(0)
						.getParameter());
			}
		}
		// 填充combox1
		List<CollegeSearchOptions.ComboBox1> combox1List = collegeSearchOptions.getCombobox1();
		// The same pattern as the inputs, capped at five; all five slots share
		// SearchCombox1OnClickListener.
		if (combox1List != null && combox1List.size() > 0) {
			int size = 0;
			if (combox1List.size() > 5) {
				size = 5;
			} else {
				size = combox1List.size();
			}

			searchCombox1_1.setVisibility(View.GONE);
			searchCombox1_2.setVisibility(View.GONE);
			searchCombox1_3.setVisibility(View.GONE);
			searchCombox1_4.setVisibility(View.GONE);
			searchCombox1_5.setVisibility(View.GONE);
			switch (size) {
			case 5:
				searchCombox1_5.setVisibility(View.VISIBLE);
				searchCombox1_5.setText(combox1List.get(4).getTxt());
				searchCombox1_5.setTag(R.id.tag_first, combox1List.get(4)
						.getListid());
				searchCombox1_5.setTag(R.id.tag_second, combox1List.get(4)
						.getParameter());
			case 4:
				searchCombox1_4.setVisibility(View.VISIBLE);
				searchCombox1_4.setText(combox1List.get(3).getTxt());
				searchCombox1_4.setTag(R.id.tag_first, combox1List.get(3)
						.getListid());
				searchCombox1_4.setTag(R.id.tag_second, combox1List.get(3)
						.getParameter());
			case 3:
				searchCombox1_3.setVisibility(View.VISIBLE);
				searchCombox1_3.setText(combox1List.get(2).getTxt());
				searchCombox1_3.setTag(R.id.tag_first, combox1List.get(2)
						.getListid());
				searchCombox1_3.setTag(R.id.tag_second, combox1List.get(2)
						.getParameter());
			case 2:
				searchCombox1_2.setVisibility(View.VISIBLE);
				searchCombox1_2.setText(combox1List.get(1).getTxt());
				searchCombox1_2.setTag(R.id.tag_first, combox1List.get(1)
						.getListid());
				searchCombox1_2.setTag(R.id.tag_second, combox1List.get(1)
						.getParameter());
			case 1:
				searchCombox1_1.setVisibility(View.VISIBLE);
				searchCombox1_1.setText(combox1List.get(0).getTxt());
				searchCombox1_1.setTag(R.id.tag_first, combox1List.get(0)
						.getListid());
				searchCombox1_1.setTag(R.id.tag_second, combox1List.get(0)
						.getParameter());
			}
		}
		// 填充combox2
		List<CollegeSearchOptions.ComboBox2> combox2List = collegeSearchOptions.getCombobox2();
		// Capped at six; with 8 entries, slots 1 to 6 show entries 0 to 5 and the last two entries
		// are dropped.
		if (combox2List != null && combox2List.size() > 0) {
			int size = 0;
			if (combox2List.size() > 6) {
				size = 6;
			} else {
				size = combox2List.size();
			}

			searchCombox2_1.setVisibility(View.GONE);
			searchCombox2_2.setVisibility(View.GONE);
			searchCombox2_3.setVisibility(View.GONE);
			searchCombox2_4.setVisibility(View.GONE);
			searchCombox2_5.setVisibility(View.GONE);
			searchCombox2_6.setVisibility(View.GONE);
			switch (size) {
			case 6:
				searchCombox2_6.setVisibility(View.VISIBLE);
				searchCombox2_6.setText(combox2List.get(5).getTxt());
				searchCombox2_6.setTag(R.id.tag_first, combox2List.get(5)
						.getListid());
				searchCombox2_6.setTag(R.id.tag_second, combox2List.get(5)
						.getParameter());
			case 5:
				searchCombox2_5.setVisibility(View.VISIBLE);
				searchCombox2_5.setText(combox2List.get(4).getTxt());
				searchCombox2_5.setTag(R.id.tag_first, combox2List.get(4)
						.getListid());
				searchCombox2_5.setTag(R.id.tag_second, combox2List.get(4)
						.getParameter());
			case 4:
				searchCombox2_4.setVisibility(View.VISIBLE);
				searchCombox2_4.setText(combox2List.get(3).getTxt());
				searchCombox2_4.setTag(R.id.tag_first, combox2List.get(3)
						.getListid());
				searchCombox2_4.setTag(R.id.tag_second, combox2List.get(3)
						.getParameter());
			case 3:
				searchCombox2_3.setVisibility(View.VISIBLE);
				searchCombox2_3.setText(combox2List.get(2).getTxt());
				searchCombox2_3.setTag(R.id.tag_first, combox2List.get(2)
						.getListid());
				searchCombox2_3.setTag(R.id.tag_second, combox2List.get(2)
						.getParameter());
			case 2:
				searchCombox2_2.setVisibility(View.VISIBLE);
				searchCombox2_2.setText(combox2List.get(1).getTxt());
				searchCombox2_2.setTag(R.id.tag_first, combox2List.get(1)
						.getListid());
				searchCombox2_2.setTag(R.id.tag_second, combox2List.get(1)
						.getParameter());
			case 1:
				searchCombox2_1.setVisibility(View.VISIBLE);
				searchCombox2_1.setText(combox2List.get(0).getTxt());
				searchCombox2_1.setTag(R.id.tag_first, combox2List.get(0)
						.getListid());
				searchCombox2_1.setTag(R.id.tag_second, combox2List.get(0)
						.getParameter());
			}
		}
		// 填充combox3
		List<CollegeSearchOptions.ComboBox3> combox3List = collegeSearchOptions.getCombobox3();
		// Same six-slot cap and fall-through as combox2.
		if (combox3List != null && combox3List.size() > 0) {
			int size = 0;
			if (combox3List.size() > 6) {
				size = 6;
			} else {
				size = combox3List.size();
			}

			searchCombox3_1.setVisibility(View.GONE);
			searchCombox3_2.setVisibility(View.GONE);
			searchCombox3_3.setVisibility(View.GONE);
			searchCombox3_4.setVisibility(View.GONE);
			searchCombox3_5.setVisibility(View.GONE);
			searchCombox3_6.setVisibility(View.GONE);
			switch (size) {
			case 6:
				searchCombox3_6.setVisibility(View.VISIBLE);
				searchCombox3_6.setText(combox3List.get(5).getTxt());
				searchCombox3_6.setTag(R.id.tag_first, combox3List.get(5)
						.getListid());
				searchCombox3_6.setTag(R.id.tag_second, combox3List.get(5)
						.getParameter());
			case 5:
				searchCombox3_5.setVisibility(View.VISIBLE);
				searchCombox3_5.setText(combox3List.get(4).getTxt());
				searchCombox3_5.setTag(R.id.tag_first, combox3List.get(4)
						.getListid());
				searchCombox3_5.setTag(R.id.tag_second, combox3List.get(4)
						.getParameter());
			case 4:
				searchCombox3_4.setVisibility(View.VISIBLE);
				searchCombox3_4.setText(combox3List.get(3).getTxt());
				searchCombox3_4.setTag(R.id.tag_first, combox3List.get(3)
						.getListid());
				searchCombox3_4.setTag(R.id.tag_second, combox3List.get(3)
						.getParameter());
			case 3:
				searchCombox3_3.setVisibility(View.VISIBLE);
				searchCombox3_3.setText(combox3List.get(2).getTxt());
				searchCombox3_3.setTag(R.id.tag_first, combox3List.get(2)
						.getListid());
				searchCombox3_3.setTag(R.id.tag_second, combox3List.get(2)
						.getParameter());
			case 2:
				searchCombox3_2.setVisibility(View.VISIBLE);
				searchCombox3_2.setText(combox3List.get(1).getTxt());
				searchCombox3_2.setTag(R.id.tag_first, combox3List.get(1)
						.getListid());
				searchCombox3_2.setTag(R.id.tag_second, combox3List.get(1)
						.getParameter());
			case 1:
				searchCombox3_1.setVisibility(View.VISIBLE);
				searchCombox3_1.setText(combox3List.get(0).getTxt());
				searchCombox3_1.setTag(R.id.tag_first, combox3List.get(0)
						.getListid());
				searchCombox3_1.setTag(R.id.tag_second, combox3List.get(0)
						.getParameter());
			}
		}
		// min max
		if (collegeSearchOptions.getMaxbox() != null
				&& collegeSearchOptions.getMinbox() != null) {
			// The pair appears only when both the min and the max box are present; if either is
			// missing, the whole pair is hidden. tag_second names the parameter that each box's
			// watcher writes.
			searchInputMinMaxLayout.setVisibility(View.VISIBLE);
			serachInputMin.setHint(collegeSearchOptions.getMinbox().getTxt());
			serachInputMin.setTag(R.id.tag_first, collegeSearchOptions
					.getMinbox().getListid());
			serachInputMin.setTag(R.id.tag_second, collegeSearchOptions
					.getMinbox().getParameter());
			serachInputMax.setHint(collegeSearchOptions.getMaxbox().getTxt());
			serachInputMax.setTag(R.id.tag_first, collegeSearchOptions
					.getMaxbox().getListid());
			serachInputMax.setTag(R.id.tag_second, collegeSearchOptions
					.getMaxbox().getParameter());
		} else {
			searchInputMinMaxLayout.setVisibility(View.GONE);
		}
		// One listener serves all five combox1 slots, and each slot opens the sub-items for its
		// own tag_first listid.
		SearchCombox1OnClickListener searchCombox1Listener = new SearchCombox1OnClickListener();
		searchCombox1_1.setOnClickListener(searchCombox1Listener);
		searchCombox1_2.setOnClickListener(searchCombox1Listener);
		searchCombox1_3.setOnClickListener(searchCombox1Listener);
		searchCombox1_4.setOnClickListener(searchCombox1Listener);
		searchCombox1_5.setOnClickListener(searchCombox1Listener);

		// Each watcher copies the whole text into searchParams under the parameter name in that
		// field's tag_second, on every edit. Clearing a field stores an empty string rather than
		// removing the key.
		searchInput1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				searchParams.put((String) searchInput1.getTag(R.id.tag_second),
						s.toString());
			}
		});

		searchInput2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				searchParams.put((String) searchInput2.getTag(R.id.tag_second),
						s.toString());
			}
		});

		searchInput3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				searchParams.put((String) searchInput3.getTag(R.id.tag_second),
						s.toString());
			}
		});

		searchInput4.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				searchParams.put((String) searchInput4.getTag(R.id.tag_second),
						s.toString());
			}
		});

		searchInput5.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				searchParams.put((String) searchInput5.getTag(R.id.tag_second),
						s.toString());
			}
		});

		// Same as the text inputs: the min and max values go into searchParams under their own
		// parameter names.
		serachInputMin.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				searchParams.put(
						(String) serachInputMin.getTag(R.id.tag_second),
						s.toString());

			}
		});

		serachInputMax.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				searchParams.put(
						(String) serachInputMax.getTag(R.id.tag_second),
						s.toString());
			}
		});

		// Slots 1, 3 and 5 of combox2 load sub-items from their own listid. Slots 2, 4 and 6 load
		// from the value chosen in the slot before them, which showDialog stores in that slot's
		// tag_third.
		searchCombox2_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String listId = (String) v.getTag(R.id.tag_first);
				String parameter = (String) v.getTag(R.id.tag_second);
				getCollegeTabItem(listId, parameter, (TextView) v);
			}
		});

		searchCombox2_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until something is picked in searchCombox2_1, its tag_third is null, so a toast
				// is shown instead of sending a request.
				String listId = (String) searchCombox2_1.getTag(R.id.tag_third);
				String parameter = (String) v.getTag(R.id.tag_second);
				if (listId != null && listId.length() > 0) {
					getCollegeTabItem(listId, parameter, (TextView) v);
				} else {
					CustomToast.showToast(getApplicationContext(), "无下级菜单");
				}
			}
		});

		searchCombox2_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String listId = (String) v.getTag(R.id.tag_first);
				String parameter = (String) v.getTag(R.id.tag_second);
				getCollegeTabItem(listId, parameter, (TextView) v);
			}
		});

		searchCombox2_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chained to the choice made in searchCombox2_3.
				String listId = (String) searchCombox2_3.getTag(R.id.tag_third);
				String parameter = (String) v.getTag(R.id.tag_second);
				if (listId != null && listId.length() > 0) {
					getCollegeTabItem(listId, parameter, (TextView) v);
				} else {
					CustomToast.showToast(getApplicationContext(), "无下级菜单");
				}
			}
		});

		searchCombox2_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String listId = (String) v.getTag(R.id.tag_first);
				String parameter = (String) v.getTag(R.id.tag_second);
				getCollegeTabItem(listId, parameter, (TextView) v);
			}
		});

		searchCombox2_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chained to the choice made in searchCombox2_5.
				String listId = (String) searchCombox2_5.getTag(R.id.tag_third);
				String parameter = (String) v.getTag(R.id.tag_second);
				if (listId != null && listId.length() > 0) {
					getCollegeTabItem(listId, parameter, (TextView) v);
				} else {
					CustomToast.showToast(getApplicationContext(), "无下级菜单");
				}
			}
		});

		// The first combox3 slot loads from its own listid, and the slots after it are chained to
		// earlier choices.
		searchCombox3_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String listId = (String) v.getTag(R.id.tag_first);
				String parameter = (String) v.getTag(R.id.tag_second);
				getCollegeTabItem(listId, parameter, (TextView) v);
			}
		});

		searchCombox3_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chained to the choice made in searchCombox3_1.
				String listId = (String) searchCombox3_1.getTag(R.id.tag_third);
				String parameter = (String) v.getTag(R.id.tag_second);
				if (listId != null && listId.length() > 0) {
					getCollegeTabItem(listId, parameter, (TextView) v);
				} else {
					CustomToast.showToast(getApplicationContext(), "无下级菜单");
				}
			}
		});

		searchCombox3_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes its listId from the choice in searchCombox3_2 and, like the even slots,
				// shows a toast while nothing is chosen.
				String listId = (String) searchCombox3_2.getTag(R.id.tag_third);
				String parameter = (String) v.getTag(R.id.tag_second);
				if (listId != null && listId.length() > 0) {
					getCollegeTabItem(listId, parameter, (TextView) v);
				} else {
					CustomToast.showToast(getApplicationContext(), "无下级菜单");
				}
			}
		});

		// Loads from its own listid, so it does not depend on an earlier choice.
		searchCombox3_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String listId = (String) v.getTag(R.id.tag_first);
				String parameter = (String) v.getTag(R.id.tag_second);
				getCollegeTabItem(listId, parameter, (TextView) v);
			}
		});

		searchCombox3_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chained to the choice made in searchCombox3_4.
				String listId = (String) searchCombox3_4.getTag(R.id.tag_third);
				String parameter = (String) v.getTag(R.id.tag_second);
				if (listId != null && listId.length() > 0) {
					getCollegeTabItem(listId, parameter, (TextView) v);
				} else {
					CustomToast.showToast(getApplicationContext(), "无下级菜单");
				}
			}
		});

		searchCombox3_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes its listId from the choice in searchCombox3_5 and shows a toast while
				// nothing is chosen.
				String listId = (String) searchCombox3_5.getTag(R.id.tag_third);
				String parameter = (String) v.getTag(R.id.tag_second);
				if (listId != null && listId.length() > 0) {
					getCollegeTabItem(listId, parameter, (TextView) v);
				} else {
					CustomToast.showToast(getApplicationContext(), "无下级菜单");
				}
			}
		});

	}

	/**
	 * Wires the title-bar buttons, both pull directions and the search button.
	 */
	private void addListener() {
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		top_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user_id of "0", which is also the default, means nobody is logged in, so a
				// login dialog appears. Otherwise FeedBackActivity opens with the plugin.
				String userId = getCoreApplication().getPreferenceConfig()
						.getString("user_id", "0");
				if (userId.trim().equals("0")) {
					DialogUtil
							.showLoginDialog(CollegeSearchActivity.this,
									"登录之后才能添加关注，是否前往登录");
				} else {
					Intent intent = new Intent(
							CollegeSearchActivity.this,
							FeedBackActivity.class);
					intent.putExtra("plugin", plugin);
					startActivity(intent);
				}
			}
		});

		// Both tasks wait 2 s on a background thread and then send their request from the main
		// thread.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new HeaderRefreshTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new FooterRefreshTask().execute();
			}
		});

		search.setOnClickListener(new View.OnClickListener() {

			// Search sends the current parameters from page 1, as pull-down does, so
			// fillCollegeAdapter then advances curPage to 2.
			@Override
			public void onClick(View v) {
				// searchParams keeps the tab and filter values, so only the page is reset before
				// sending.
				if (searchParams != null) {
					curPage = 1;
					searchParams.put("page", curPage);
					getCollegeSearch(examType, searchParams);
				}
			}
		});
	}

	// 下拉刷新任务
	private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Only waits 2 s off the main thread, ignoring any interruption, and returns null. The
		 * request is sent from onPostExecute, which runs on the main thread.
		 */
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// Reloads page 1 with the map in lastParams. If no map is stored, a new one holding
			// only page is stored instead, so that request carries no tab id or filters.
			curPage = 1;
			Map<String, Object> params = lastParams.get("lastParams");
			if (params != null) {
				params.put("page", curPage);
				lastParams.put("lastParams", params);
			} else {
				params = new HashMap<String, Object>();
				params.put("page", curPage);
				lastParams.put("lastParams", params);
			}
			// getCollegeSearch replaces the shown list rather than appending to it.
			getCollegeSearch(examType, lastParams.get("lastParams"));
		}
	}

	// 上拉刷新任务
	private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Same 2 s wait as HeaderRefreshTask.
		 */
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// Requests page curPage, which fillCollegeAdapter has already moved past the last page
			// loaded, and appends the result. The lastParams branch runs only when searchParams is
			// null.
			if (searchParams != null) {
				searchParams.put("page", curPage);
				getCollegeSearchMore(examType, searchParams);
			} else {
				Map<String, Object> params = lastParams.get("lastParams");
				if (params != null) {
					params.put("page", curPage);
					lastParams.put("lastParams", params);
				} else {
					params = new HashMap<String, Object>();
					params.put("page", curPage);
					lastParams.put("lastParams", params);
				}
				getCollegeSearchMore(examType, lastParams.get("lastParams"));
			}
		}
	}

	/**
	 * Lists the given sub-items by dictName in a NiftyDialogBuilder dialog. Tapping an item closes
	 * the dialog and records the choice against textView.
	 */
	private void showDialog(final List<CollegeTabItem> collegeTabItem,
			final String parameter, final TextView textView) {
		final LayoutInflater inflater = LayoutInflater.from(this);
		final View v = inflater.inflate(R.layout.alert_list, null);
		ListView lv = (ListView) v.findViewById(R.id.mylistview);
		// Each row is inflated fresh on each call without reusing convertView. getItem and
		// getItemId carry no data, so the click handler reads the item by position.
		BaseAdapter adapter = new BaseAdapter() {
			@SuppressLint("ViewHolder")
			@Override
			public View getView(int childPosition, View convertView, ViewGroup parent) {
				View v = inflater.inflate(R.layout.alert_item, null);
				TextView name = (TextView) v.findViewById(R.id.item_birth);
				name.setText(collegeTabItem.get(childPosition).getDictName());
				return v;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return collegeTabItem.size();
			}
		};
		lv.setAdapter(adapter);
		final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(this);
		dialog.withTitle(null).withTitleColor("#ffffff").withMessage(null)
				.isCancelableOnTouchOutside(true).isCancelable(true)
				.withDuration(700).withEffect(Effectstype.SlideBottom)
				.setCustomView(v, this).show();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				dialog.dismiss();
				String dictName = collegeTabItem.get(pos).getDictName();
				String did = collegeTabItem.get(pos).getDid();
				String parameterValue = collegeTabItem.get(pos).getParameter();
				// With a target box, the box shows the chosen name and keeps the item's parameter
				// value in tag_third for chained slots. searchParams then maps the box's parameter
				// name to that value: picking an item whose parameter is "p" in a box tagged "q"
				// stores q → p.
				if (textView != null) {
					textView.setText(dictName);
					textView.setTag(R.id.tag_third, parameterValue);
					searchParams.put(parameter, parameterValue);
				} else {
					// Without a target box, only selectItem shows the name and curPage is reset to
					// 1; searchParams is left unchanged.
					selectItem.setText(dictName);
					selectItem.setVisibility(View.VISIBLE);
					curPage = 1;
				}
			}

		});
	}

	/**
	 * 加载大学tab数据
	 * 
	 * @param examType
	 */
	private void getCollegeTab(String examType) {
		// The tabs are hard-coded. Four of them carry an id and an empty listid, and the third
		// carries only a listid, which a tab click sends as LIKE_item.path.
		collegeTab = new ArrayList<CollegeTab>();

		CollegeTab tab1 = new CollegeTab();
		tab1.setId("5");
		tab1.setListid("");
		tab1.setTabname("985工程");
		collegeTab.add(tab1);

		CollegeTab tab2 = new CollegeTab();
		tab2.setId("8");
		tab2.setListid("");
		tab2.setTabname("211工程");
		collegeTab.add(tab2);

		CollegeTab tab3 = new CollegeTab();
		tab3.setId("");
		tab3.setListid("0-4255");
		tab3.setTabname("双一流");
		collegeTab.add(tab3);

		CollegeTab tab4 = new CollegeTab();
		tab4.setId("4256");
		tab4.setListid("");
		tab4.setTabname("自主招生");
		collegeTab.add(tab4);

		CollegeTab tab5 = new CollegeTab();
		tab5.setId("4257");
		tab5.setListid("");
		tab5.setTabname("技能高考");
		collegeTab.add(tab5);

		// Builds the radio buttons; the first tab ends up checked.
		fillRadio(collegeTab);
	}

	/**
	 * 根据listId获取下级菜单
	 * 
	 * @param listId
	 */
	private void getCollegeTabItem(final String listId,
			final String parameter, final TextView textView) {
		// Fetches the sub-items for listId. A result of "-1" shows the content text and opens
		// LoginActivity. Otherwise the "list" array is parsed into CollegeTabItem objects, cached
		// under listId and shown in the dialog, or a toast appears when the list is empty.
		BaseNetInterface.getCollegeTabItem(this, listId,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							String result = "";
							if (!response.isNull("result")) {
								result = response.getString("result");
							}
							String content = "";
							if (!response.isNull("content")) {
								content = response.getString("content");
							}
							// A missing result stays empty and so counts as success.
							if (result.equals("-1")) {
								CustomToast.showToast(
										CollegeSearchActivity.this, content);
								startActivity(new Intent(
										CollegeSearchActivity.this,
										LoginActivity.class));
							} else {
								// org.json's getString throws when "list" is missing; the catch
								// below only prints it, so no dialog opens.
								collegeTabItem = JSONArray.parseArray(
										response.getString("list"),
										CollegeTabItem.class);
								if (collegeTabItem != null
										&& collegeTabItem.size() > 0) {
									collegeTabItemList.put(listId,
											collegeTabItem);
									showDialog(collegeTabItem, parameter,
											textView);
								} else {
									CustomToast.showToast(
											getApplicationContext(), "无下级菜单");
								}

							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					// Failure is only passed to the superclass; the user sees nothing.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers,
								responseString, throwable);
					}
				});
	}

	/**
	 * 查询大学列表
	 * 
	 * @param examType
	 * @param map
	 */
	private void getCollegeSearch(final String examType, Map map) {
		// fastjson turns the map into a JSON string; the initial map becomes an object with the
		// keys EQ_item.id, LIKE_item.path, page and rows. The response handling follows
		// getCollegeTabItem.
		String jsonstr = JSON.toJSONString(map);
		BaseNetInterface.getCollegeSearchNew(this, examType, jsonstr,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Called first, so the pull indicator stops even when parsing fails.
						listView.onRefreshComplete();
						try {
							String result = "";
							if (!response.isNull("result")) {
								result = response.getString("result");
							}
							String content = "";
							if (!response.isNull("content")) {
								content = response.getString("content");
							}
							if (result.equals("-1")) {
								CustomToast.showToast(CollegeSearchActivity.this,
										content);
								startActivity(new Intent(
										CollegeSearchActivity.this,
										LoginActivity.class));
							} else {
								LogUtil.getLogger().d(response.toString());
								// The whole response is parsed as CollegeSearchNew, and its rows
								// replace the shown list. Null or empty rows reach
								// fillCollegeAdapter, which shows a toast and hides the list.
								collegeSearch = com.alibaba.fastjson.JSONObject
										.parseObject(response.toString(),
												CollegeSearchNew.class);
								collegeSearchList = collegeSearch.getRows();
								fillCollegeAdapter(collegeSearchList, examType);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// On failure the indicator stops and the shown list stays as it was.
						listView.onRefreshComplete();
					}
				});
	}

	/**
	 * Sends the same request as getCollegeSearch but appends the rows. An empty page changes
	 * nothing and shows no toast, and curPage stays put, so the next pull-up asks for the same
	 * page again.
	 */
	private void getCollegeSearchMore(final String examType, Map map) {
		String jsonstr = JSON.toJSONString(map);
		BaseNetInterface.getCollegeSearchNew(this, examType, jsonstr,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						listView.onRefreshComplete();
						try {
							String result = "";
							if (!response.isNull("result")) {
								result = response.getString("result");
							}
							String content = "";
							if (!response.isNull("content")) {
								content = response.getString("content");
							}
							if (result.equals("-1")) {
								CustomToast.showToast(CollegeSearchActivity.this,
										content);
								startActivity(new Intent(
										CollegeSearchActivity.this,
										LoginActivity.class));
							} else {
								collegeSearch = com.alibaba.fastjson.JSONObject
										.parseObject(response.toString(),
												CollegeSearchNew.class);
								collegeSearchListMore = collegeSearch.getRows();
								if (collegeSearch != null
										&& collegeSearchListMore != null
										&& collegeSearchListMore.size() > 0) {
									// Appends to the shown list in place and passes the whole list
									// on, and fillCollegeAdapter advances curPage by one.
									collegeSearchList
											.addAll(collegeSearchListMore);
									fillCollegeAdapter(collegeSearchList,
											examType);
								}

							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						listView.onRefreshComplete();
					}
				});
	}

	/**
	 * 查找条件选项
	 * 
	 * @param listid
	 */
	private void getCollegeSearchOptions(String listid) {
		// Fetches the filter options for a tab's listid. A result of "-1" leads to login, as in
		// the other requests.
		BaseNetInterface.getCollegeSearchOptions(this, listid,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							String result = "";
							if (!response.isNull("result")) {
								result = response.getString("result");
							}
							String content = "";
							if (!response.isNull("content")) {
								content = response.getString("content");
							}
							if (result.equals("-1")) {
								CustomToast.showToast(CollegeSearchActivity.this,
										content);
								startActivity(new Intent(
										CollegeSearchActivity.this,
										LoginActivity.class));
							} else {
								collegeSearchOptionsList = JSONArray.parseArray(response.getString("list"), CollegeSearchOptions.class);
								// Options are drawn only when the list is non-empty. Otherwise the
								// tab's list is loaded straight away.
								if (collegeSearchOptionsList != null && collegeSearchOptionsList.size() > 0) {
									fillSearchLayout(collegeSearchOptionsList);
								} else {
									getCollegeSearch(examType, searchParams);
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				});
	}

	/**
	 * point indexes into collegeSearchList, and -1, which is also the default when the extra is
	 * missing, means no update. isFavor true stores "1" and false stores "0", then the adapter is
	 * refreshed and the list shown. An out-of-range index throws inside the try and is only
	 * printed.
	 */
	private class CollegeCollectReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent != null) {
					int point = intent.getIntExtra("point", -1);
					boolean isFavor = intent.getBooleanExtra("isFavor", false);
					LogUtil.getLogger().d(point);
					LogUtil.getLogger().d(isFavor);
					if (point != -1) {
						collegeSearchList.get(point).setIsfaver(
								isFavor ? "1" : "0");
						LogUtil.getLogger().d(
								collegeSearchList.get(point).getIsfaver());
						adapter.refreshAdapter(collegeSearchList);
						scrollView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Shared by the five combox1 slots. Each click opens the sub-items for the slot's own
	 * tag_first listid, and the choice is written back to that slot.
	 */
	class SearchCombox1OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String listId = (String) v.getTag(R.id.tag_first);
			String parameter = (String) v.getTag(R.id.tag_second);
			getCollegeTabItem(listId, parameter, (TextView) v);
		}
	}

}
