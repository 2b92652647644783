/*
 * Renders the college card: a clickable title, then a followed-colleges list and a
 * recommended-colleges list, each under a header that is also clickable. setValue stores the
 * plugin and sets the title, then starts two independent asynchronous requests whose callbacks may
 * finish in either order. Each non-empty result goes through fillCollegeAdapter into its own list
 * and shows the matching divider, while an empty result hides that divider. The title and header
 * clicks read the stored plugin's exam type and start an activity only when that type is
 * non-empty, so setValue must run before any tap.
 */
package com.calvatia.main.homepage.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.calvatia.activitys.model.HPPCollege;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.application.MyApplication;
import com.calvatia.listview.tools.ListViewTools;
import com.calvatia.main.R;
import com.calvatia.main.college.CollegeListActivity;
import com.calvatia.main.college.CollegeSearchActivity;
import com.calvatia.main.homepage.view.adapter.CollageAdapter;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * 首页通用模板2(院校)
 */
public class HomePageTempView2 extends LinearLayout {

	private TextView title;
	private ListView list1;
	private ListView list2;
	private TextView attenteCollage;
	private TextView recommendCollage;

	private Context context;
	private HomePagePlugin homePagePlugin;
	private List<HPPCollege> collegeFavor;// 关注院校
	private List<HPPCollege> collegeRecommend;// 推荐院校

	private View dividerLine2;
	private View dividerLine3;

	public HomePageTempView2(Context context) {
		super(context);
		this.context = context;
		// Built only in code, so onFinishInflate is called here to inflate the layout and look up
		// the lists, headers and dividers.
		onFinishInflate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_homepage_temp_2, this);
		title = (TextView) view.findViewById(R.id.title);
		list1 = (ListView) view.findViewById(R.id.list1);
		list2 = (ListView) view.findViewById(R.id.list2);
		attenteCollage = (TextView) view.findViewById(R.id.attente_collage);
		recommendCollage = (TextView) view.findViewById(R.id.recommend_collage);
		dividerLine2 = view.findViewById(R.id.border_line2);
		dividerLine3 = view.findViewById(R.id.border_line3);
	}

	public void setValue(HomePagePlugin homePagePlugin) {
		this.homePagePlugin = homePagePlugin;
		String examType = homePagePlugin.getExamtype();
		title.setText(homePagePlugin.getName());
		// 加载关注院校
		getCollegeFavor(examType);
		// 加载推荐院校
		getCollegeRecommend(examType);
		addListener();
	}

	/**
	 * isFavor picks list1 for followed colleges and list2 for recommended ones, and is also passed
	 * to the adapter; after the adapter is set, ListViewTools resizes the list from its rows.
	 */
	private void fillCollegeAdapter(List<HPPCollege> college, String examType,boolean isFavor) {
		CollageAdapter adapter = new CollageAdapter(context, college, examType, isFavor);
		if (isFavor) {
			list1.setAdapter(adapter);
			ListViewTools.setListViewHeightBasedOnChildren(list1);
		} else {
			list2.setAdapter(adapter);
			ListViewTools.setListViewHeightBasedOnChildren(list2);
		}
	}

	public void addListener() {
		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String examType = homePagePlugin.getExamtype();
				String title = homePagePlugin.getName();
				// A null or empty exam type makes the tap do nothing. Otherwise the search screen
				// gets the type, the plugin name as its title and the plugin itself.
				if (examType != null && examType.length() > 0) {
					Intent intent = new Intent(context, CollegeSearchActivity.class);
					intent.putExtra("examType", examType);
					intent.putExtra("title", title);
					intent.putExtra("plugin", homePagePlugin);
					context.startActivity(intent);
				}
			}
		});
		attenteCollage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String examType = homePagePlugin.getExamtype();
				if (examType != null && examType.length() > 0) {
					Intent intent = new Intent(context, CollegeListActivity.class);
					// The two header handlers differ only in isFavor and title, so
					// CollegeListActivity shows followed colleges (true) or recommended colleges
					// (false).
					intent.putExtra("isFavor", true);
					intent.putExtra("examType", examType);
					intent.putExtra("title", "关注院校");
					context.startActivity(intent);
				}
			}
		});
		recommendCollage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String examType = homePagePlugin.getExamtype();
				if (examType != null && examType.length() > 0) {
					Intent intent = new Intent(context, CollegeListActivity.class);
					intent.putExtra("isFavor", false);
					intent.putExtra("examType", examType);
					intent.putExtra("title", "推荐院校");
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 获取关注院校
	 */
	private void getCollegeFavor(final String examType) {
		RequestParams params = new RequestParams();
		// Page "0" with pageSize "2", and collegetype set to the exam type, go in the request
		// params, while the user id is a separate argument.
		params.put("curPage", "0");
		params.put("pageSize", "2");
		params.put("collegetype", examType);
		String userId = ((MyApplication) ((Activity) context).getApplication()).getPreferenceConfig().getString("user_id", "");
		// A stored id of "0" is sent as an empty string. The recommend request below sends the raw
		// id, "0" included.
		userId = "0".equals(userId) ? "" : userId;
		BaseNetInterface.getCollegeFavor(context, userId, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, org.json.JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				LogUtil.getLogger().d(response.toString());
				collegeFavor = JSONArray.parseArray(response.toString(), HPPCollege.class);
				// Divider 2 is shown only when at least one followed college came back. A null or
				// empty list hides it and leaves list1 without a new adapter.
				if(collegeFavor != null && collegeFavor.size() > 0){
					fillCollegeAdapter(collegeFavor, examType, true);
					dividerLine2.setVisibility(View.VISIBLE);
				}else{
					dividerLine2.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});

	}

	/**
	 * 获取推荐院校
	 */
	private void getCollegeRecommend(final String examType) {
		String userId = ((MyApplication) ((Activity) context).getApplication()).getPreferenceConfig().getString("user_id", "");
		RequestParams params = new RequestParams();
		params.put("curPage", "0");
		// Asks for up to five recommendations, with the user id inside the params and the exam
		// type as a separate argument.
		params.put("pageSize", "5");
		params.put("userId", userId);
		BaseNetInterface.getCollegeRecommend(context, examType, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, org.json.JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				LogUtil.getLogger().d(response.toString());
				collegeRecommend = JSONArray.parseArray(response.toString(), HPPCollege.class);
				// Rows below the header get the middle background and a visible divider. With no
				// rows, the header switches to the down background and the divider is hidden.
				if(collegeRecommend != null && collegeRecommend.size() > 0){
					fillCollegeAdapter(collegeRecommend, examType, false);
					dividerLine3.setVisibility(View.VISIBLE);
					recommendCollage.setBackgroundResource(R.drawable.com_list_item_middle);
				}else{
					dividerLine3.setVisibility(View.GONE);
					recommendCollage.setBackgroundResource(R.drawable.com_list_item_down);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}

}
