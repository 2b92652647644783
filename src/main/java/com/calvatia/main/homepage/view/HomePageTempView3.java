/*
 * Shows a three-slot timeline of a home page plugin's flow steps and opens the flow page when the
 * title or timeline is tapped. The constructor inflates the layout and binds the slot views.
 * setValue then stores the plugin, attaches the click handlers and starts loading. If an id is
 * cached for the plugin's exam type it is used; otherwise the first flow of a fetched list
 * supplies it. The steps request fills the steps field and calls showFlow, which chooses which
 * steps go into slots 1 to 3 by step count and, for four or more, by where today falls among their
 * begin times.
 */
package com.calvatia.main.homepage.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatia.activitys.model.HomePageFlow;
import com.calvatia.activitys.model.HomePageFlowStep;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.R;
import com.calvatia.main.flow.FlowPageActivity;
import com.calvatia.utils.DateCompareUtil;
import com.calvatia.utils.LogUtil;
import com.calvatia.utils.SharedPreferencesutil;
import com.calvatia.utils.TimeUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * 流程
 */
public class HomePageTempView3 extends LinearLayout {
	/**
	 * Set by setValue and read both by initView and, at click time, by the two click handlers, so
	 * a later setValue changes what a tap sends.
	 */
	private HomePagePlugin homePagePlugin;

	/**
	 * Slot n (1 to 3) of the timeline uses namen and timen for a step's name and formatted begin
	 * time.
	 */
	private TextView title, name1, name2, name3, time1, time2, time3;
	private RelativeLayout flowView;
	/**
	 * pointn is the marker of slot n; pointLine1 joins slots 1 and 2 and pointLine2 joins slots 2
	 * and 3, coloured either "#d5d5d5" or "#4a7bd5" by showFlow.
	 */
	private ImageView point1, point2, point3, pointLine1, pointLine2;
	/**
	 * Replaced on every successful steps response and read only by showFlow, which needs it to be
	 * non-null.
	 */
	private List<HomePageFlowStep> steps;

	public HomePageTempView3(Context context) {

		super(context);
		// Called by hand because this view is built in code rather than from XML; every view field
		// stays null until it runs, so setValue must come after construction.
		onFinishInflate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflating with this as the root attaches the layout's contents to this LinearLayout, so
		// findViewById below searches that attached tree.
		View convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_homepage_temp_3, this);
		title = (TextView) convertView.findViewById(R.id.title);
		flowView = (RelativeLayout) convertView.findViewById(R.id.item);
		name1 = (TextView) convertView.findViewById(R.id.name1);
		name2 = (TextView) convertView.findViewById(R.id.name2);
		name3 = (TextView) convertView.findViewById(R.id.name3);
		time1 = (TextView) convertView.findViewById(R.id.time1);
		time2 = (TextView) convertView.findViewById(R.id.time2);
		time3 = (TextView) convertView.findViewById(R.id.time3);
		point1 = (ImageView) convertView.findViewById(R.id.point1);
		point2 = (ImageView) convertView.findViewById(R.id.point2);
		point3 = (ImageView) convertView.findViewById(R.id.point3);
		pointLine1 = (ImageView) convertView.findViewById(R.id.point_line1);
		pointLine2 = (ImageView) convertView.findViewById(R.id.point_line2);
	}

	/**
	 * Order matters: the plugin must be stored before initView reads its name and exam type.
	 */
	public void setValue(HomePagePlugin homePagePlugin) {
		this.homePagePlugin = homePagePlugin;
		addListener();
		initView();
	}

	/**
	 * 设置点击监听
	 */
	public void addListener() {
		// Title and timeline taps do the same thing: start FlowPageActivity with the current
		// plugin under the "plugin" extra.
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), FlowPageActivity.class);
				intent.putExtra("plugin", homePagePlugin);
				getContext().startActivity(intent);
			}
		});

		flowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), FlowPageActivity.class);
				intent.putExtra("plugin", homePagePlugin);
				getContext().startActivity(intent);
			}
		});
	}

	private void initView() {
		title.setText(homePagePlugin.getName());
		// The cached flow id is keyed by the plugin's exam type; when it is non-empty the list
		// request is skipped and only the steps are fetched.
		String examflowid = SharedPreferencesutil.getLC(getContext(), homePagePlugin.getExamtype());
		LogUtil.getLogger().d(examflowid);
		if (examflowid.equals("")) {//考试缓存id为空
			// The list is requested with argument 1 and only its first flow is used; an empty or
			// unparsable list leaves the timeline as inflated.
			BaseNetInterface.getFlowList(getContext(), homePagePlugin.getExamtype(), 1, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
					try {
						LogUtil.getLogger().d(response.toString());
						List<HomePageFlow> examFlows = com.alibaba.fastjson.JSONArray.parseArray(response.toString(),
								HomePageFlow.class);
						if (examFlows != null && examFlows.size() > 0) {
							getFlowStep(examFlows.get(0).getId());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, headers, response);
				}
			});
		} else {
			getFlowStep(examflowid);
		}
	}

	/**
	 * Asynchronous: the view is drawn only when the response arrives, and a failed or unparsable
	 * response leaves the steps field and slots unchanged.
	 */
	private void getFlowStep(String flowId) {
		BaseNetInterface.getFlowStep(getContext(), flowId, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				try {
					LogUtil.getLogger().d(response.toString());
					steps = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), HomePageFlowStep.class);
					showFlow();
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}

	/**
	 * Each chosen step's comparison result selects its marker: -1 gives kslc_point_undown, 0
	 * kslc_point_check and 1 kslc_point_down; any other result leaves that slot's marker and lines
	 * untouched.
	 */
	private void showFlow() {
		int stepSize = steps.size();
		// With fewer than four steps they are placed directly, comparing each step's begin time
		// with its own end time; four or more take the default branch, which compares begin times
		// with today.
		switch (stepSize) {
			case 0:
				flowView.setVisibility(View.GONE);
				break;
			// A single step goes in the middle slot, leaving slots 1 and 3 and pointLine2 as they
			// are.
			case 1:
				HomePageFlowStep homePageFlowStep = steps.get(0);
				int result = DateCompareUtil.compair(homePageFlowStep.getBegintime(), homePageFlowStep.getEndtime());
				if (result == -1) {
					point2.setImageResource(R.drawable.kslc_point_undown);
					pointLine1.setBackgroundColor(Color.parseColor("#d5d5d5"));
				} else if (result == 0) {
					point2.setImageResource(R.drawable.kslc_point_check);
					pointLine1.setBackgroundColor(Color.parseColor("#4a7bd5"));
				} else if (result == 1) {
					point2.setImageResource(R.drawable.kslc_point_down);
					pointLine1.setBackgroundColor(Color.parseColor("#4a7bd5"));
				}
				name2.setText(homePageFlowStep.getName());
				time2.setText(TimeUtil.formatTime2(homePageFlowStep.getBegintime()));
				break;
			// Two steps fill slots 1 and 3 and leave slot 2 as it is.
			case 2:
				for (int j = 0; j < steps.size(); j++) {
					HomePageFlowStep flowStep = steps.get(j);
					if (j == 0) {
						int result2 = DateCompareUtil.compair(flowStep.getBegintime(), flowStep.getEndtime());
						if (result2 == -1) {
							point1.setImageResource(R.drawable.kslc_point_undown);
						} else if (result2 == 0) {
							point1.setImageResource(R.drawable.kslc_point_check);
						} else if (result2 == 1) {
							point1.setImageResource(R.drawable.kslc_point_down);
							// pointLine1 is set only when the first step's result is 1; for -1 or
							// 0 it keeps its previous colour.
							pointLine1.setBackgroundColor(Color.parseColor("#4a7bd5"));
						}
						name1.setText(flowStep.getName());
						time1.setText(TimeUtil.formatTime2(flowStep.getBegintime()));
					} else {
						int result1 = DateCompareUtil.compair(flowStep.getBegintime(), flowStep.getEndtime());
						if (result1 == -1) {
							point3.setImageResource(R.drawable.kslc_point_undown);
							pointLine2.setBackgroundColor(Color.parseColor("#d5d5d5"));
						} else if (result1 == 0) {
							point3.setImageResource(R.drawable.kslc_point_check);
							pointLine2.setBackgroundColor(Color.parseColor("#4a7bd5"));
						} else if (result1 == 1) {
							point3.setImageResource(R.drawable.kslc_point_down);
							pointLine2.setBackgroundColor(Color.parseColor("#4a7bd5"));
						}
						name3.setText(flowStep.getName());
						time3.setText(TimeUtil.formatTime2(flowStep.getBegintime()));
					}
				}
				break;
			// Three steps map one to one onto slots 1 to 3, with each line coloured from the later
			// of its two steps.
			case 3:
				for (int j = 0; j < steps.size(); j++) {
					HomePageFlowStep flowStep = steps.get(j);
					if (j == 0) {
						int result2 = DateCompareUtil.compair(flowStep.getBegintime(), flowStep.getEndtime());
						if (result2 == -1) {
							point1.setImageResource(R.drawable.kslc_point_undown);
						} else if (result2 == 0) {
							point1.setImageResource(R.drawable.kslc_point_check);
						} else if (result2 == 1) {
							point1.setImageResource(R.drawable.kslc_point_down);
						}
						name1.setText(flowStep.getName());
						time1.setText(TimeUtil.formatTime2(flowStep.getBegintime()));
					} else if (j == 1) {
						int result2 = DateCompareUtil.compair(flowStep.getBegintime(), flowStep.getEndtime());
						if (result2 == -1) {
							point2.setImageResource(R.drawable.kslc_point_undown);
							pointLine1.setBackgroundColor(Color.parseColor("#d5d5d5"));
						} else if (result2 == 0) {
							point2.setImageResource(R.drawable.kslc_point_check);
							pointLine1.setBackgroundColor(Color.parseColor("#4a7bd5"));
						} else if (result2 == 1) {
							point2.setImageResource(R.drawable.kslc_point_down);
							pointLine1.setBackgroundColor(Color.parseColor("#4a7bd5"));
						}
						name2.setText(flowStep.getName());
						time2.setText(TimeUtil.formatTime2(flowStep.getBegintime()));
					} else {
						int result2 = DateCompareUtil.compair(flowStep.getBegintime(), flowStep.getEndtime());
						if (result2 == -1) {
							point3.setImageResource(R.drawable.kslc_point_undown);
							pointLine2.setBackgroundColor(Color.parseColor("#d5d5d5"));
						} else if (result2 == 0) {
							point3.setImageResource(R.drawable.kslc_point_check);
							pointLine2.setBackgroundColor(Color.parseColor("#4a7bd5"));
						} else if (result2 == 1) {
							point3.setImageResource(R.drawable.kslc_point_down);
							pointLine2.setBackgroundColor(Color.parseColor("#4a7bd5"));
						}
						name3.setText(flowStep.getName());
						time3.setText(TimeUtil.formatTime2(flowStep.getBegintime()));
					}
				}
				break;
			default:
				int index = 0;
				int result0 = 0;
				// Finds the first step whose begin time compared with today gives 0 or -1 and
				// remembers its position. If none does, index stays 0 and result0 holds the last
				// step's result. For example, with results 1, 1, -1, 1 the scan stops at index 2
				// with result0 = -1.
				for (int j = 0; j < stepSize; j++) {//循环
					HomePageFlowStep step = steps.get(j);
					result0 = DateCompareUtil.compair(step.getBegintime(), TimeUtil.getTodayStr());
					if (result0 == 0) {//等于
						index = j;
						break;
					} else if (result0 == -1) {//小于
						index = j;
						break;
					} else if (j == stepSize - 1) {//把最后取出
						break;
					}
				}
				// Any result0 other than -1, 0 or 1 matches no case, and no slot is filled.
				switch (result0) {
					case -1:
						// Here index is at least 3 because stepSize is at least 4, so both checks
						// below always pass and the last three steps fill slots 1 to 3.
						if (index == stepSize - 1) {//最后一个 倒序
							point3.setImageResource(R.drawable.kslc_point_undown);
							name3.setText(steps.get(index).getName());
							time3.setText(TimeUtil.formatTime2(steps.get(index).getBegintime()));
							pointLine1.setBackgroundColor(Color.parseColor("#4a7bd5"));

							if (index - 1 > 0) {
								point2.setImageResource(R.drawable.kslc_point_down);
								pointLine2.setBackgroundColor(Color.parseColor("#d5d5d5"));
								name2.setText(steps.get(index - 1).getName());
								time2.setText(TimeUtil.formatTime2(steps.get(index - 1).getBegintime()));
							}
							if (index - 2 > 0) {
								point1.setImageResource(R.drawable.kslc_point_down);
								name1.setText(steps.get(index - 2).getName());
								time1.setText(TimeUtil.formatTime2(steps.get(index - 2).getBegintime()));
							}
						} else if ((index + 1) <= stepSize - 1 && (index + 1) > 1) {//index+1大于1--小于最后一个--index-1,index,index+1
							point3.setImageResource(R.drawable.kslc_point_undown);
							name3.setText(steps.get(index + 1).getName());
							time3.setText(TimeUtil.formatTime2(steps.get(index + 1).getBegintime()));
							pointLine1.setBackgroundColor(Color.parseColor("#d5d5d5"));

							point2.setImageResource(R.drawable.kslc_point_undown);
							pointLine2.setBackgroundColor(Color.parseColor("#d5d5d5"));
							name2.setText(steps.get(index).getName());
							time2.setText(TimeUtil.formatTime2(steps.get(index).getBegintime()));

							point1.setImageResource(R.drawable.kslc_point_down);
							name1.setText(steps.get(index - 1).getName());
							time1.setText(TimeUtil.formatTime2(steps.get(index - 1).getBegintime()));
						} else {//小于1 前3个
							for (int k = 0; k < 3; k++) {
								HomePageFlowStep flowStep = steps.get(k);
								if (k == 0) {
									point1.setImageResource(R.drawable.kslc_point_undown);
									name1.setText(flowStep.getName());
									time1.setText(TimeUtil.formatTime2(flowStep.getBegintime()));
								} else if (k == 1) {
									point2.setImageResource(R.drawable.kslc_point_undown);
									name2.setText(flowStep.getName());
									time2.setText(TimeUtil.formatTime2(flowStep.getBegintime()));
									pointLine1.setBackgroundColor(Color.parseColor("#d5d5d5"));
								} else {
									point3.setImageResource(R.drawable.kslc_point_undown);
									name3.setText(flowStep.getName());
									time3.setText(TimeUtil.formatTime2(flowStep.getBegintime()));
									pointLine2.setBackgroundColor(Color.parseColor("#d5d5d5"));
								}
							}
						}
						break;
					// A result of 0 marks the found step with kslc_point_check and places it in
					// slot 1, 3 or 2, depending on whether it is first, last or in between.
					case 0:
						if (index == 0) {//数组第一位 正序
							for (int j = 0; j < 3; j++) {
								HomePageFlowStep flowStep = steps.get(j);
								if (j == 0) {
									point1.setImageResource(R.drawable.kslc_point_check);
									name1.setText(flowStep.getName());
									time1.setText(TimeUtil.formatTime2(flowStep.getBegintime()));
								} else if (j == 1) {
									point2.setImageResource(R.drawable.kslc_point_undown);
									name2.setText(flowStep.getName());
									time2.setText(TimeUtil.formatTime2(flowStep.getBegintime()));
									pointLine1.setBackgroundColor(Color.parseColor("#d5d5d5"));
								} else {
									point3.setImageResource(R.drawable.kslc_point_undown);
									pointLine2.setBackgroundColor(Color.parseColor("#d5d5d5"));
									name3.setText(flowStep.getName());
									time3.setText(TimeUtil.formatTime2(flowStep.getBegintime()));
								}
							}
						} else if (index == stepSize - 1) {//数组最后一位 倒序
							for (int j = stepSize - 1; j > stepSize - 4; j--) {
								HomePageFlowStep flowStep = steps.get(j);
								if (j == stepSize - 1) {
									point3.setImageResource(R.drawable.kslc_point_check);
									name3.setText(flowStep.getName());
									time3.setText(TimeUtil.formatTime2(flowStep.getBegintime()));
									pointLine2.setBackgroundColor(Color.parseColor("#4a7bd5"));
								} else if (j == stepSize - 2) {
									point2.setImageResource(R.drawable.kslc_point_down);
									name2.setText(flowStep.getName());
									time2.setText(TimeUtil.formatTime2(flowStep.getBegintime()));
									pointLine1.setBackgroundColor(Color.parseColor("#4a7bd5"));
								} else {
									point1.setImageResource(R.drawable.kslc_point_down);
									name1.setText(flowStep.getName());
									time1.setText(TimeUtil.formatTime2(flowStep.getBegintime()));
								}
							}
						} else {
							// The window is index-1 to index+1, which stays in range because this
							// branch needs 0 < index < stepSize - 1.
							for (int j = index - 1; j < index + 2; j++) {

								HomePageFlowStep flowStep = steps.get(j);
								if (j == index - 1) {
									point1.setImageResource(R.drawable.kslc_point_down);
									name1.setText(flowStep.getName());
									time1.setText(TimeUtil.formatTime2(flowStep.getBegintime()));
								} else if (j == index) {
									point2.setImageResource(R.drawable.kslc_point_check);
									name2.setText(flowStep.getName());
									time2.setText(TimeUtil.formatTime2(flowStep.getBegintime()));
									pointLine1.setBackgroundColor(Color.parseColor("#4a7bd5"));
								} else {
									point3.setImageResource(R.drawable.kslc_point_undown);
									pointLine2.setBackgroundColor(Color.parseColor("#d5d5d5"));
									name3.setText(flowStep.getName());
									time3.setText(TimeUtil.formatTime2(flowStep.getBegintime()));
								}
							}
						}
						break;
					// Reached only when the scan finished without a break and the last step's
					// result was 1. The last three steps are then shown, all marked
					// kslc_point_down, with both lines "#4a7bd5".
					case 1:
						for (int k = stepSize - 1; k > stepSize - 4; k--) {
							HomePageFlowStep flowStep = steps.get(k);
							if (k == stepSize - 1) {
								point3.setImageResource(R.drawable.kslc_point_down);
								pointLine2.setBackgroundColor(Color.parseColor("#4a7bd5"));
								name3.setText(flowStep.getName());
								time3.setText(TimeUtil.formatTime2(flowStep.getBegintime()));
							} else if (k == stepSize - 2) {
								point2.setImageResource(R.drawable.kslc_point_down);
								pointLine1.setBackgroundColor(Color.parseColor("#4a7bd5"));
								name2.setText(flowStep.getName());
								time2.setText(TimeUtil.formatTime2(flowStep.getBegintime()));
							} else {
								point1.setImageResource(R.drawable.kslc_point_down);
								name1.setText(flowStep.getName());
								time1.setText(TimeUtil.formatTime2(flowStep.getBegintime()));
							}
						}
						break;
				}
				break;
		}
	}
}
