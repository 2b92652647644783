/*
 * Shows one plugin's information screen: a title bar, an auto-scrolling ad banner with one dot per
 * ad, a row of tabs built from a server reply, and a pull-to-refresh list for the selected tab.
 * onCreate reads the HomePagePlugin extra, then requests the tabs and the ads in parallel. When
 * tabs arrive, fillRadio builds radio buttons and clicks the first, which routes through
 * addInfoList to loadInfoList. Rows are cached in lists by tab position, the list view's tag holds
 * the selected position, and curpages holds the page last asked for per tab. Pull gestures wait
 * two seconds in an AsyncTask before reloading page zero or fetching the next page, and a
 * broadcast updates one row's favourite flag.
 */
package com.calvatia.main.information;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telrolin.widget.viewpager.AutoScrollViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calvatia.activitys.model.HPPInfoTab;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.model.HomePagePluginInformation;
import com.calvatia.activitys.model.MobileAdService;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.adpater.ImagePagerAdapter;
import com.calvatia.main.feedback.FeedBackActivity;
import com.calvatia.main.homepage.view.adapter.InformationAdapter;
import com.calvatia.utils.DialogUtil;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;

public class InformationActivity extends CommonActivity {
	private AutoScrollViewPager viewPager;
	private LinearLayout ll_dotGroup;
	/**
	 * One dot view per ad, rebuilt by fillAdapter; onPageSelected indexes it by ad position, so
	 * its size matches the ad count.
	 */
	private List<View> dotViewsList = new ArrayList<View>();
	private List<MobileAdService> mobileAdServices;
	private List<HPPInfoTab> tabs;
	private List<Integer> radioBtnIDS;
	private HomePagePlugin plugin;
	/**
	 * Cached rows keyed by the tab's position in the radio group, not its server id. The entry is
	 * absent until that tab's page zero loads; after that addInfoList shows it without a request,
	 * and later pages are appended to it.
	 */
	private Map<Integer,List<HomePagePluginInformation>> lists = new HashMap<Integer,List<HomePagePluginInformation>>();
	private PullToRefreshListView listView;
	private RadioGroup radioGroup;
	private InformationAdapter adapter;
	/**
	 * Page number last requested per tab position, sized by fillRadio. Pull-down resets it to 0,
	 * pull-up increments it before the request, and a failed page request decrements it again.
	 */
	private int[] curpages;
	private RefreshReceiver refreshReceiver = new RefreshReceiver();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		// plugin must be present, since fillView, loadData, getMobileAD and the feedback intent
		// all use it.
		plugin = (HomePagePlugin) getIntent().getSerializableExtra("plugin");
		// Views are found before fillView and addListener touch them, and listeners are attached
		// before the network calls whose callbacks rely on them, such as the radio listener fired
		// by fillRadio's click.
		findView();
		fillView();
		addListener();
		loadData();
		getMobileAD();
	}

	private void findView() {
		findTitle();
		listView = (PullToRefreshListView)findViewById(R.id.listview);
		viewPager = (AutoScrollViewPager)findViewById(R.id.auto_scroll_viewpager);
		ll_dotGroup = (LinearLayout)findViewById(R.id.dotLayout);
		radioGroup = (RadioGroup)findViewById(R.id.tab);
	}

	private void fillView() {
		top_text.setText(plugin.getName());
		top_set.setVisibility(View.VISIBLE);
	}

	private void addListener() {
		top_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InformationActivity.this.finish();
				
			}
		});
		top_set.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A stored id of "0", or no stored id (default "0"), counts as logged out, so the
				// login dialog is shown instead of the feedback screen.
				String user_id = getCoreApplication().getPreferenceConfig().getString("user_id", "0");
				if(user_id.trim().equals("0")){
					DialogUtil.showLoginDialog(InformationActivity.this, "\u767b\u5f55\u4e4b\u540e\u624d\u80fd\u6dfb\u52a0\u5173\u6ce8\uff0c\u662f\u5426\u524d\u5f80\u767b\u5f55");
				}else{
					Intent intent = new Intent(InformationActivity.this,FeedBackActivity.class);
					intent.putExtra("plugin", plugin);
					InformationActivity.this.startActivity(intent);
				}
				
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button id back to its position, which is also its child index,
				// because fillRadio adds buttons and ids in tab order.
				int index = radioBtnIDS.indexOf(checkedId);
				LogUtil.getLogger().d(index);
				RadioButton rb = (RadioButton) group.getChildAt(index);
				// The tag holds the server tab id set in fillRadio.
				String tabId = (String) rb.getTag();
				// The list view's tag records the selected position; the refresh listeners,
				// loadInfoList's callbacks and RefreshReceiver all read it back.
				listView.setTag(index);
				addInfoList(index, tabId);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				try{
					// The tag is null until a tab has been checked; unboxing then throws, the
					// catch prints it and no reload starts.
					int index = (Integer) refreshView.getTag();
					RadioButton rb = (RadioButton) radioGroup.getChildAt(index);
		        	String tabId = (String) rb.getTag();
					// Pull-down reloads page zero of the selected tab after the task's delay.
					new HeaderRefreshTask(index,tabId).execute();
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				try{
					int index = (Integer) refreshView.getTag();
					RadioButton rb = (RadioButton) radioGroup.getChildAt(index);
		        	String tabId = (String) rb.getTag();
					// Pull-up asks for the next page of the selected tab after the same delay.
					new FooterRefreshTask(index,tabId).execute();
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if(mobileAdServices == null || mobileAdServices.size() <= 0){
					return;
				}
				// The pager uses positions far beyond the ad count, so the modulo gives the ad
				// index; with 3 ads, position 999 maps to dot 0 and 1001 to dot 2.
				int realPosition = position % mobileAdServices.size();
				int count = dotViewsList.size();
				for (int i = 0; i < count; i++) {
					if (i == realPosition) { 
						dotViewsList.get(realPosition)
								.setBackgroundResource(R.drawable.dot_selected);
					} else {
						dotViewsList.get(i)
								.setBackgroundResource(R.drawable.dot_unselected);
					}
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Listens for the broadcast that reports a favourite change on one row.
		registerReceiver(refreshReceiver, new IntentFilter("refresh_information_collect"));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Auto-scroll stops while the screen is paused and restarts in onResume.
		viewPager.stopAutoScroll();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		viewPager.startAutoScroll();
	}
	
	private void fillRadio(List<HPPInfoTab> tabs){
		// Rebuilt for each tab list; every page counter starts at 0.
		curpages = new int[tabs.size()];
		radioBtnIDS = new ArrayList<Integer>();
		for (HPPInfoTab t : tabs) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(InformationActivity.this).inflate(R.layout.activity_flow_radiobutton, null);
			radioButton.setText(t.getTabname());
			radioButton.setTag(t.getTabid());
			radioButton.setTextSize(18);
			radioGroup.addView(radioButton);
			// Ids are kept in the same order as the buttons so indexOf gives the position.
			radioBtnIDS.add(radioButton.getId());
		}
		((RadioButton)radioGroup.getChildAt(0)).performClick();
	}
	
	private void addInfoList(int index,String tabId){
		try{
			// A cached list is shown at once; otherwise page zero is fetched with the progress
			// dialog, and the callback stores and shows it.
			List<HomePagePluginInformation> l = lists.get(index);
			if(l != null){
				if(adapter == null){
					adapter = new InformationAdapter(InformationActivity.this, l);
					listView.setAdapter(adapter);
				}else{
					adapter.setData(l);
					adapter.notifyDataSetChanged();
				}
			}else{
				loadInfoList(index, tabId, 0, true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests one page of rows for tabId and files it under index: page 0 replaces the tab's
	 * list, a later page is appended to it. index and curpage are captured for the callback, since
	 * the selected tab can change before the reply arrives.
	 */
	private void loadInfoList(final int index,String tabId,final int curpage,final boolean showProgress){
		if(showProgress){
			showProgress();
		}
		// Here a missing user id defaults to an empty string, unlike the "0" used by the login
		// check.
		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
		BaseNetInterface.getInfoList(InformationActivity.this, userId,plugin.getExamtype(), tabId,curpage,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						// Both callbacks end the pull animation and hide progress, whichever path
						// started the request.
						listView.onRefreshComplete();
						hideProgress();
						try{
							LogUtil.getLogger().d(response.toString());
							List<HomePagePluginInformation> informations = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), HomePagePluginInformation.class);
							if(curpage == 0){
								if(informations != null){
									lists.put(index, informations);
									// A tab that is no longer the selected one only keeps its
									// list in lists; the shown rows stay those of the selected tab.
									if(adapter == null){
										adapter = new InformationAdapter(InformationActivity.this, informations);
										listView.setAdapter(adapter);
									}else if(index == (Integer) listView.getTag()){
										adapter.setData(informations);
										adapter.notifyDataSetChanged();
									}
								}
							}else{
								if(informations != null){
									// Appends to the tab's list stored by page zero, then hands
									// the whole merged list to the adapter.
									lists.get(index).addAll(informations);
									if(adapter == null){
										adapter = new InformationAdapter(InformationActivity.this, informations);
										listView.setAdapter(adapter);
									}else if(index == (Integer) listView.getTag()){
										adapter.setData(lists.get(index));
										adapter.notifyDataSetChanged();
									}
								}
							}
							
						}catch(Exception e){
							e.printStackTrace();
						}
						
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						listView.onRefreshComplete();
						hideProgress();
						LogUtil.getLogger().d(responseString);
						// A failed pull-up page is asked for again by the next pull-up.
						if(curpage > 0){
							curpages[index]--;
						}
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				});
	}
	
	/**
	 * Sleeps two seconds off the UI thread; onPostExecute then runs on the UI thread, resets the
	 * tab's page to 0 and reloads it without the progress dialog. The result value is unused.
	 */
	private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {
		
		private int index;
		private String tabId;

		public HeaderRefreshTask(int index,String tabId) {
			this.index = index;
			this.tabId = tabId;
		}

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
			curpages[index] = 0;
			loadInfoList(index,tabId,curpages[index],false);
		}
	}
	/**
	 * After the same delay, advances the tab's page counter and requests that page; after page 0
	 * the first pull-up asks for page 1, and if that fails onFailure sets the counter back to 0.
	 */
	private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {

		private int index;
		private String tabId;

		public FooterRefreshTask(int index,String tabId) {
			this.index = index;
			this.tabId = tabId;
		}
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
			curpages[index]++;
			loadInfoList(index,tabId,curpages[index],false);
		}
	}
	
	private void fillAdapter(List<MobileAdService> mobileAdService) {
		// Start index example: with 3 ads, 1000 % 3 is 1, so the pager starts at 999, which maps
		// to ad 0.
		viewPager.setAdapter(new ImagePagerAdapter(InformationActivity.this,mobileAdService).setInfiniteLoop(true));
		// 设置滚动的时间间隔
		viewPager.setInterval(3000);
		// 滚动
		viewPager.startAutoScroll();
		// This starts the pager at a large page index, the multiple of the ad count next below
		// 1000, so there are pages on both sides and the first ad shows under the first dot.
		// onPageSelected maps that index back to an ad by modulo.
		viewPager.setCurrentItem(1000 - 1000 % mobileAdService.size());
		// Dots are cleared before being rebuilt, so a second ad load does not leave extra dots
		// behind.
		ll_dotGroup.removeAllViews();
		dotViewsList.clear();
		int count = mobileAdService.size();
		for (int i = 0; i < count; i++) {
			ImageView view = new ImageView(InformationActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			
			// Layout margins are in pixels.
			params.leftMargin = 4;
			params.rightMargin = 4;
			ll_dotGroup.addView(view, params);
			dotViewsList.add(view);
		}
		// The first dot starts selected because the start index is a multiple of the ad count.
		int size = dotViewsList.size();
		for (int i = 0; i < size; i++) {
			if (i == 0) { 
				dotViewsList.get(0)
						.setBackgroundResource(R.drawable.dot_selected);
			} else {
				dotViewsList.get(i)
						.setBackgroundResource(R.drawable.dot_unselected);
			}
		}
	}
	
	private void loadData(){
		BaseNetInterface.getInfoTab(InformationActivity.this, plugin.getExamtype(),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						try {
							// If parsing yields null or no tabs, no buttons are added and the list
							// stays empty.
							tabs = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), HPPInfoTab.class);
							if (tabs != null && tabs.size() > 0) {
								fillRadio(tabs);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				});
	}
	
	private void getMobileAD(){
		BaseNetInterface.getInformationAD(InformationActivity.this, plugin.getId(),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						try {
							// Ads are kept in mobileAdServices, which onPageSelected also reads;
							// the banner is filled only when at least one ad arrives.
							mobileAdServices = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), MobileAdService.class);
							if (mobileAdServices != null && mobileAdServices.size() > 0) {
								fillAdapter(mobileAdServices);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, headers, response);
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
	 * Applies a favourite change to one row of the selected tab: point is the row's position in
	 * that tab's cached list and isFavor is stored as "1" or "0". A missing point arrives as -1
	 * and is ignored.
	 */
	class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int point = intent.getIntExtra("point", -1);
			boolean isFavor = intent.getBooleanExtra("isFavor", true);
			LogUtil.getLogger().d(point);
			LogUtil.getLogger().d(isFavor);
			if(point > -1){
				// This relies on a tab being selected and its list loaded, because the tag and
				// lists.get(index) are used without a check.
				int index = (Integer) listView.getTag();
				lists.get(index).get(point).setIsfaver(isFavor ? "1" : "0");
				adapter.setData(lists.get(index));
				adapter.notifyDataSetChanged();
				// Afterwards two broadcast actions are sent, the first through the receiver's
				// context and the second through the activity itself.
				Intent redPointIntent = new Intent("homepageredpoint");
				context.sendBroadcast(redPointIntent);
				Intent loginSuccessIntent = new Intent("userloginsuccess");
				sendBroadcast(loginSuccessIntent);
			}
		}
	}
	
}
