/*
 * Shows, in a pull-to-refresh list, the colleges the server returns for the stored user_id, and
 * keeps that list in step with favor changes. onActivityCreated loads page 0, wires the pull
 * listeners and registers a receiver. A pull-down waits two seconds, resets curPage and reloads; a
 * pull-up waits, then appends the page at curPage. getCollectCollage parses each JSON array into
 * the colleges field, and fillAdapter binds that field to MyAdapter. A row's star adds or removes
 * a favor over the network; tapping a row opens the detail screen with the row's position, which
 * the receiver later uses to drop that row.
 */
package com.calvatia.main.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.activity.BaseFragment;
import com.telrolin.util.bitmap.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.telrolin.widget.CustomToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calvatia.activitys.imageloader.helper.ImageLoaderHelper;
import com.calvatia.activitys.model.HPPCollege;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.application.MyApplication;
import com.calvatia.main.R;
import com.calvatia.main.college.CollegeDetailActivity;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.utils.DialogUtil;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The response handlers, both refresh tasks, the receiver and the adapter all read or replace the
 * colleges and myAdapter fields, so every change to them happens on the main thread through
 * callbacks.
 */
public class CollegeCollectFragment extends BaseFragment {
	private Context context;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_question_list,
				container, false);
		listView = (PullToRefreshListView) v
				.findViewById(R.id.main_pull_refresh_view);
		// BOTH enables pull-down and pull-up, which drive the two callbacks set in addListener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		return v;
	}
	
	public CollegeCollectFragment(){
		
	}
	public CollegeCollectFragment(Context context){
		this.context = context;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getCollectCollage(false);
		addListener();
		// This registers on the activity the fragment is attached to, and onDestroy unregisters on
		// that same activity (a fragment the system recreates has no constructor context). Both
		// calls must use one context or unregistering fails.
		getActivity().registerReceiver(refreshReceiver, new IntentFilter("refresh_college_collect"));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(refreshReceiver);
	}
	
	// Removes a college from the list when it was unfavored on the detail screen
	class RefreshReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing point gives -1 and a missing isFavor gives true, and either case leaves
			// the list untouched.
			int point = intent.getIntExtra("point", -1);
			boolean isFavor = intent.getBooleanExtra("isFavor", true);
			if(point > -1 && colleges != null && point < colleges.size()){
				if(!isFavor){
					colleges.remove(point);
					myAdapter.refreshAdapter(colleges);
					
					Intent intent_redpoint = new Intent(
							"homepageredpoint");
					context.sendBroadcast(intent_redpoint);
				}
			}
		}
	}

	/**
	 * curPage is the next page number to request: pull-down resets it to 0, and a successful load
	 * moves it forward.
	 */
	private int curPage = 0;
	private PullToRefreshListView listView;
	private MyAdapter myAdapter;
	private List<HPPCollege> colleges;
	/**
	 * The receiver is held in a field so that onDestroy unregisters the same instance that was
	 * registered.
	 */
	private RefreshReceiver refreshReceiver = new RefreshReceiver();
	
	/**
	 * This always binds the colleges field, not the argument. A new adapter is created and
	 * attached on the first non-empty load, and again after an empty load dropped the old one.
	 */
	private void fillAdapter(List<HPPCollege> list) {
		if (myAdapter != null) {
			myAdapter.refreshAdapter(colleges);
		} else {
			myAdapter = new MyAdapter(getActivity(), colleges);
			listView.setAdapter(myAdapter);
		}
	}

	private void addListener() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// The onRefreshComplete call inside getCollectCollage's handler ends the pull
			// indicator started here.
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new HeaderRefreshTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new FooterRefreshTask().execute();
			}
		});

	}

	private class HeaderRefreshTask extends
			AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// The two-second sleep runs off the main thread; an interrupt only shortens the wait
			// and is ignored.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}

			return null;
		}

		/**
		 * onPostExecute runs on the main thread, so curPage and the list can be changed here
		 * without locking.
		 */
		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			curPage = 0;
			getCollectCollage(false);
		}
	}

	private class FooterRefreshTask extends
			AsyncTask<Void, Void, String[]> {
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
			// curPage is not reset here, so the request asks for the page after the last one
			// loaded.
			getCollectCollage(true);
		}
	}

	/**
	 * When isMore is true and a first load has set colleges, this appends to it. Otherwise it
	 * replaces the list. curPage advances only after a non-empty page. For
	 * example, the first load asks for page 0 and sets curPage to 1, so the next pull-up asks for
	 * page 1.
	 */
	private void getCollectCollage(final boolean isMore) {
		String userid = getCoreApplication().getPreferenceConfig().getString("user_id", "");
		BaseNetInterface.getCollectCollage(getActivity(),userid,curPage, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				// The refresh indicator is stopped before parsing, so it also stops when parsing
				// throws.
				listView.onRefreshComplete();
				
				try {
					LogUtil.getLogger().d(response.toString());
					// If no load has set colleges yet, a pull-up falls through to the replace
					// branch.
					if(isMore && colleges != null){
						List<HPPCollege> list = com.alibaba.fastjson.JSONArray
								.parseArray(response.toString(),
										HPPCollege.class);
						colleges.addAll(list);
					}else{
						colleges = com.alibaba.fastjson.JSONArray
								.parseArray(response.toString(),
										HPPCollege.class);
					}
					// The test is on the combined list, so during a pull-up curPage also advances
					// when the new page is empty but earlier rows exist.
					if (colleges != null
							&& colleges.size() > 0) {
						curPage++;
						fillAdapter(colleges);
					} else {
						// An empty or null first page detaches the adapter from the list view and
						// drops it, so the next rows attach a new one.
						listView.setAdapter(null);
						myAdapter = null;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				super.onSuccess(statusCode, headers, response);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A failed request keeps the current rows and only ends the pull indicator.
				super.onFailure(statusCode, headers, responseString, throwable);
				listView.onRefreshComplete();
			}
		});
	}

	/**
	 * The adapter keeps a reference to the list it is given, so removing from data also removes
	 * from colleges while both name the same list.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<HPPCollege> data;
		private LayoutInflater inf;
		private Context context;

		public MyAdapter(Context ctx, List<HPPCollege> list) {
			inf = LayoutInflater.from(ctx);
			data = list;
			context = ctx;
		}

		public void refreshAdapter(List<HPPCollege> list) {
			data = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * The Holder is stored as the row's tag so a recycled row skips the findViewById lookups.
		 */
		private class Holder {
			ImageView imgLogo;
			TextView tvName;
			TextView tvDescription;
			ImageView imgFavor;
		}
		/**
		 * A null isfaver counts as favored; only the exact string "0" gives false, so "1", "2" or
		 * "" all give true.
		 */
		private boolean isFavor(int position) {
			String isFavor;
			if(data.get(position).getIsfaver() == null){
				isFavor = "1";
			}else{
				isFavor = data.get(position).getIsfaver();
			}
			return !isFavor.equals("0");
		}
		private String getExamType(int position){
			return data.get(position).getExamtype();
		}

		/**
		 * The position is captured when the star is clicked, and the success path marks data at
		 * that position as favored.
		 */
		private void addFavor(String collegeId,String examType,final int position){
			final String userid = getCoreApplication().getPreferenceConfig().getString("user_id", "");
			BaseNetInterface.addFavorCollage(context,userid, collegeId, examType,new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try{
						// A missing result becomes "", which is not "-1", so getInt then throws
						// and the catch swallows it, showing no toast.
						String result = response.isNull("result")?"":response.getString("result");
						String content = response.isNull("content")?
								"":response.getString("content");
						// Result "-1" shows the server's content text and opens the login screen.
						if(result.equals("-1")){
							CustomToast.showToast(context.getApplicationContext(), content);
							Intent in = new Intent(context.getApplicationContext(),LoginActivity.class);
							startActivity(in);
						}else if(response.getInt("result") == 0){
							MyApplication application = (MyApplication) context.getApplicationContext();
							application.setCollageFavor(true);
							LogUtil.getLogger().d(application.isCollageFavor());
							CustomToast.showToast(context, "关注成功");
							data.get(position).setFavor(true);
							notifyDataSetChanged();
						}else{
							CustomToast.showToast(context, "关注失败");
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
					super.onSuccess(statusCode, headers, response);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					CustomToast.showToast(context, "关注失败");
					super.onFailure(statusCode, headers, responseString, throwable);
				}
			});
		}
		
		/**
		 * On success the row at the captured position is removed from data, so the positions of
		 * later rows shift down by one.
		 */
		private void delFavor(String collegeId,String examType,final int position){
			final String userid = getCoreApplication().getPreferenceConfig().getString("user_id", "");
			BaseNetInterface.delFavorCollage(context,userid, collegeId, examType,new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try{
						String result = response.isNull("result")?"":response.getString("result");
						String content = response.isNull("content")?
								"":response.getString("content");
						if(result.equals("-1")){
							CustomToast.showToast(context.getApplicationContext(), content);
							Intent in = new Intent(context.getApplicationContext(),LoginActivity.class);
							startActivity(in);
						}else if(response.getInt("result") == 0){
							MyApplication application = (MyApplication) context.getApplicationContext();
							application.setCollageFavor(true);
							LogUtil.getLogger().d(application.isCollageFavor());
							CustomToast.showToast(context, "取消关注成功");
							data.remove(position);
							notifyDataSetChanged();
							
							// The same homepageredpoint broadcast is sent when the receiver drops
							// a row after an unfavor on the detail screen.
							Intent intent = new Intent(
									"homepageredpoint");
							context.sendBroadcast(intent);
							
						}else{
							CustomToast.showToast(context, "取消关注失败");
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
					super.onSuccess(statusCode, headers, response);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					CustomToast.showToast(context, "取消关注失败");
					super.onFailure(statusCode, headers, responseString, throwable);
				}
			});
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Holder wrapper;
			if (convertView == null) {
				convertView = inf.inflate(
						R.layout.activity_homepage_collage_item,
						parent, false);
				wrapper = new Holder();
				wrapper.imgFavor = (ImageView) convertView
						.findViewById(R.id.favor);
				wrapper.imgLogo = (ImageView) convertView
						.findViewById(R.id.logo);
				wrapper.tvName = (TextView) convertView.findViewById(R.id.name);
				wrapper.tvDescription = (TextView) convertView
						.findViewById(R.id.description);
				convertView.setTag(wrapper);
			} else {
				wrapper = (Holder) convertView.getTag();

			}
			// The logo URL is built from the college id; for example, cid 12 gives a path ending
			// in 12.png.
			String url = "http://www.college-site.example/images/member/xh/"
					+ data.get(position).getCid() + ".png";
			// The circular options are cloned so the loading and failure images can be set without
			// changing the shared Options.circularOptions.
			ImageLoaderHelper.imageLoader.displayImage(url, wrapper.imgLogo, new DisplayImageOptions.Builder().cloneFrom(Options.circularOptions).showImageOnLoading(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).build());
			wrapper.tvName.setText(data.get(position).getSchoolname());
			String description = data.get(position).getInfotitle();
			// An empty or null description hides the view, so recycled rows show no leftover text.
			if (description != null && description.length() > 0) {
				wrapper.tvDescription.setText(description);
				wrapper.tvDescription.setVisibility(View.VISIBLE);
			} else {
				wrapper.tvDescription.setVisibility(View.GONE);
			}
			// The star icon reads isFavor(), while the extra sent to the detail screen comes from
			// isfaver through isFavor(position).
			wrapper.imgFavor
					.setImageResource(data.get(position).isFavor() ? R.drawable.yx_favor
							: R.drawable.yx_unfavor);
			wrapper.imgFavor.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The default here is "0", so only a missing key or a stored "0" counts as
					// logged out and shows the login dialog.
					final String userid = getCoreApplication()
							.getPreferenceConfig().getString("user_id", "0");
					if (userid.trim().equals("0")) {
						DialogUtil
								.showLoginDialog(context, "登录之后才能添加关注，是否前往登录");
					} else {
						// A row not marked favored is added; a favored one is removed, and a
						// successful removal takes it off the list.
						if (!data.get(position).isFavor()) {
								addFavor(data.get(position).getCid(),getExamType(position),position);
						} else {
							delFavor(data.get(position).getCid(),getExamType(position),position);
						}
					}
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							CollegeDetailActivity.class);
					intent.putExtra("title", data.get(position)
							.getSchoolname());
					intent.putExtra("collegeId", data.get(position).getCid());
					intent.putExtra("examType", data.get(position).getExamtype());
					intent.putExtra("isFavor", isFavor(position));
					// point is the adapter position, which RefreshReceiver checks against the list
					// size before removing that row.
					intent.putExtra("point", position);
					context.startActivity(intent);
				}
			});
			return convertView;
		}

	}
}
