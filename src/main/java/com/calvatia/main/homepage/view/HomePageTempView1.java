/*
 * Renders a home-page card with a clickable title over a list whose source depends on the plugin's
 * template id. setValue must run first: it stores the plugin, sets the title, starts one
 * asynchronous request chosen by the template id and then wires the title click. Each request
 * handler parses the response and keeps the result in a field, but sets a list adapter only when
 * that result is non-empty, so an empty or failed load leaves the list as it was. The title click
 * reads the stored plugin, or the knowledge tree built by the request, and opens the matching
 * detail activity.
 */
package com.calvatia.main.homepage.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.PlugReadActivity;
import com.calvatia.activitys.PlugReviewActivity;
import com.calvatia.activitys.model.HPPQuestion;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.model.HomePagePluginInformation;
import com.calvatia.activitys.model.IndexPlug;
import com.calvatia.activitys.model.ThirdPlugin;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.application.MyApplication;
import com.calvatia.main.R;
import com.calvatia.main.homepage.view.adapter.InformationAdapter;
import com.calvatia.main.homepage.view.adapter.PlugAdapter;
import com.calvatia.main.homepage.view.adapter.QuestionAdapter;
import com.calvatia.main.information.InformationActivity;
import com.calvatia.main.question.QuestionActivity;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.part1.view.CustomListView;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 首页通用模板1(带底部列表的)
 */
public class HomePageTempView1 extends LinearLayout {

	private TextView title;
	private CustomListView list;
	private Context context;
	private HomePagePlugin homePagePlugin;
	private List<HomePagePluginInformation> information;//咨询详细
	/**
	 * Built from the knowledge response in getPlugKnowledge and null until that request succeeds
	 * with result 0; the title click passes whatever it holds at the moment of the tap.
	 */
	private IndexPlug plug;//编辑处理后的知识树
	private List<HPPQuestion> question;//题库题详细

	public HomePageTempView1(Context context) {
		super(context);
		this.context = context;
		// Built only in code, so onFinishInflate is called here to inflate the layout and find the
		// title and list.
		onFinishInflate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_homepage_temp_1, this);
		title = (TextView) view.findViewById(R.id.title);
		list = (CustomListView) view.findViewById(R.id.list);
	}

	public void setValue(HomePagePlugin homePagePlugin) {
		this.homePagePlugin = homePagePlugin;
		String templateId = homePagePlugin.getTemplateId();
		String examType = homePagePlugin.getExamtype();
		String name = homePagePlugin.getName();
		title.setText(name);

		// templateId must be non-null here. A value that matches none of the five branches loads
		// nothing, but the title still gets its listener.
		if (templateId.equals("Information")) {//新闻咨询
			// 加载咨询列表
			getIndexPagerInformation(examType);
		} else if (templateId.equals("KnowledgeReading")) {//知识树
			// 加载知识树视图 
			String id = homePagePlugin.getId();
			// 0 marks reading mode, and the checkpoint branch below passes 1; the number is stored
			// on the IndexPlug and turned into the adapter's boolean.
			getPlugKnowledge(id, 0);
		} else if (templateId.equals("KnowledgeCheckpoint")) {//知识树
			// 加载知识树视图 
			String id = homePagePlugin.getId();
			getPlugKnowledge(id, 1);
		} else if (templateId.equals("ExamQuestion")) {//题库题
			// Both question templates load the same list. They differ only in the extras that the
			// title click sends.
			getIndexPagerQuestion(examType);
		} else if (templateId.equals("CollegeQuestion")) {//院校题
			getIndexPagerQuestion(examType);
		}
		addListener();
	}

	/**
	 * 填充咨询listview
	 * @param information
	 */
	private void fillInformationAdapter(List<HomePagePluginInformation> information) {
		InformationAdapter adapter = new InformationAdapter(context, information);
		list.setAdapter(adapter);
	}

	/**
	 * 填充知识树listview
	 * @param plug
	 * @param pluginType
	 */
	private void fillKnowledgeAdapter(IndexPlug plug,int pluginType) {
		// 0 maps to false and any other value to true, so only reading mode gets false.
		PlugAdapter adapter = new PlugAdapter(context, pluginType==0?false:true, plug);
		list.setAdapter(adapter);
	}

	/**
	 * 填充题库listview
	 * @param question
	 */
	private void fillQuestionAdapter(List<HPPQuestion> question) {
		QuestionAdapter adapter = new QuestionAdapter(context, question);
		list.setAdapter(adapter);
	}

	public void addListener() {
		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String templateId = homePagePlugin.getTemplateId();
				if (templateId.equals("Information")) {// 新闻咨询
					Intent intent = new Intent(context, InformationActivity.class);
					intent.putExtra("plugin", homePagePlugin);
					context.startActivity(intent);
				} else if (templateId.equals("KnowledgeReading")) {// 知识树阅读
					Intent intent = new Intent(context, PlugReadActivity.class);
					intent.putExtra("plug", plug);
					context.startActivity(intent);
				} else if (templateId.equals("KnowledgeCheckpoint")) {// 巩固测试
					Intent intent = new Intent(context, PlugReviewActivity.class);
					intent.putExtra("plug", plug);
					context.startActivity(intent);
				} else if (templateId.equals("ExamQuestion")) {// 题库题
					Intent intent = new Intent(context, QuestionActivity.class);
					intent.putExtra("homePagePlugin", homePagePlugin);
					// Only the ExamQuestion branch adds collegeId "0"; the CollegeQuestion branch
					// leaves it unset.
					intent.putExtra("collegeId","0");
					context.startActivity(intent);
				} else if (templateId.equals("CollegeQuestion")) {// 院校题
					Intent intent = new Intent(context, QuestionActivity.class);
					intent.putExtra("homePagePlugin", homePagePlugin);
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 获取非第三方模块-新闻咨询
	 */
	private void getIndexPagerInformation(String examType) {
		String userId = ((MyApplication) ((Activity) context).getApplication()).getPreferenceConfig().getString("user_id", "");
		BaseNetInterface.getIndexPageInformation(context, userId, examType, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, org.json.JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response.toString());
					// The field is assigned even when the array is empty, but the adapter is
					// replaced only for a non-empty list. A parse error is caught and only
					// printed.
					information = JSONArray.parseArray(response.toString(), HomePagePluginInformation.class);
					if(information != null && information.size() > 0){
						fillInformationAdapter(information);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 获取知识树模块
	 */
	private void getPlugKnowledge(String id, final int pluginType) {
		String userId = ((MyApplication) ((Activity) context).getApplication()).getPreferenceConfig().getString("user_id", "");
		// Long.parseLong runs before the request and outside any try, so a non-numeric plugin id
		// throws a NumberFormatException out of setValue.
		BaseNetInterface.getPlugKnowledgeList(context, Long.parseLong(id), userId, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Missing or null fields read as "", so only an explicit result of "-1" shows
					// the content as a toast and opens LoginActivity.
					String result = response.isNull("result") ? "" : response.getString("result");
					String content = response.isNull("content") ? "" : response.getString("content");
					if(result.equals("-1")){//未登录
						CustomToast.showToast(context, content);
						context.startActivity(new Intent(context,LoginActivity.class));
					}else{
						LogUtil.getLogger().d(response.toString());
						// Any result other than -1 and 0 is ignored. If result is absent, getInt
						// throws and the catch only prints the trace.
						if (response.getInt("result") == 0) {
							
							ThirdPlugin thirdPlugin = ThirdPlugin.getThirdPluginFromJSON(response
									.getJSONObject("body"));
							
							// plug is set even when the tree has no knowledges, so the title click
							// can still pass it on; the list adapter is set only for a non-empty
							// tree.
							plug = new IndexPlug();
							plug.setPluginid(thirdPlugin.getPluginid());
							plug.setName(thirdPlugin.getName());
							plug.setImg(thirdPlugin.getImg());
							plug.setPluginType(pluginType);
							plug.setKnowledges(thirdPlugin.getKnowledges());
							if(thirdPlugin.getKnowledges() != null && thirdPlugin.getKnowledges().size() > 0){
								fillKnowledgeAdapter(plug, pluginType);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The superclass callback runs after the body here, while the array handlers in
				// this class call it first.
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}

	/**
	 * 获取首页题库题
	 */
	private void getIndexPagerQuestion(String examType) {
		// This request reads no stored user id; the other arguments are fixed values passed to
		// BaseNetInterface.
		BaseNetInterface.getIndexPagerQuestion(context, "0", examType, 0, 2, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, org.json.JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				try {
					LogUtil.getLogger().d(response.toString());
					question = JSONArray.parseArray(response.toString(), HPPQuestion.class);
					if(question != null && question.size() > 0){
						fillQuestionAdapter(question);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});

	}


}
