/*
 * Shows the flows of a plugin passed in as the "plugin" extra as a row of radio buttons, with the
 * steps of the chosen flow listed as a timeline. onCreate reads the plugin first, because findView
 * and the requests use its name and examType. loadDate fetches the flow list, builds one radio
 * button per flow and clicks the first. Each change of the checked button requests that flow's
 * steps and records currentFlow. A step reply replaces steps and refreshes FlowStepAdapter, which
 * reads the steps field directly. Tapping a step opens PoliciesActivity, and the settings button
 * opens FeedBackActivity unless the stored user id is "0".
 */
package com.calvatia.main.flow;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.calvatia.activitys.imageloader.helper.ImageLoaderHelper;
import com.calvatia.activitys.model.HomePageFlow;
import com.calvatia.activitys.model.HomePageFlowStep;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.feedback.FeedBackActivity;
import com.calvatia.utils.DateCompareUtil;
import com.calvatia.utils.DialogUtil;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

public class FlowPageActivity extends CommonActivity {

	private HomePagePlugin plugin;
	private String examType;
	private String title;
	private List<HomePageFlow> flows;
	/**
	 * Kept parallel to flows and to the children of radioGroup: index i holds the view id of the
	 * button built for flows.get(i).
	 */
	private List<Integer> radioBtnIDS;
	private RadioGroup radioGroup;
	private ListView listView;
	private FlowStepAdapter adapter;
	/**
	 * Starts empty, so the list shows zero rows until the first step reply arrives.
	 */
	private List<HomePageFlowStep> steps = new ArrayList<HomePageFlowStep>();
	/**
	 * The flow whose steps are wanted; step replies are matched against its id, and its name is
	 * passed on when a step is opened.
	 */
	private HomePageFlow currentFlow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow);
		getType();
		findView();
		addListener();
		loadDate();
	}

	//获取传入的插件数据
	private void getType() {
		Bundle bundle = getIntent().getExtras();
		// When the intent has no extras, plugin, examType and title stay null.
		if (bundle != null) {
			plugin = (HomePagePlugin) bundle.getSerializable("plugin");
			examType = plugin.getExamtype();
			title = plugin.getName();
		}
	}

	//获取控件
	private void findView() {
		findTitle();
		top_text.setText(title);
		top_set.setVisibility(View.VISIBLE);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		listView = (ListView) findViewById(R.id.list);
		adapter = new FlowStepAdapter();
		listView.setAdapter(adapter);
		top_text.setText(plugin.getName());
	}
	
	

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	//添加监听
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
				String user_id = getCoreApplication()
				.getPreferenceConfig().getString("user_id", "");
				// A stored user id of "0" counts as not logged in, so a login prompt is shown
				// instead of opening feedback.
				if (user_id.trim().equals("0")) {
					DialogUtil.showLoginDialog(FlowPageActivity.this,"登录之后才能添加关注，是否前往登录");
					return;
				} 
				
				Intent intent = new Intent(FlowPageActivity.this,
						FeedBackActivity.class);
				intent.putExtra("plugin", plugin);
				startActivity(intent);
			}
		});
		
		//监听RadioGroup
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,  //RadioGroup
							int checkedId) {   //点RadioButton的id
						// 根据ID获取RadioButton的实例
						LogUtil.getLogger().d(radioBtnIDS.indexOf(checkedId));
						
						// indexOf turns the checked view id back into a position. Buttons and ids
						// were added in the same order, so that position selects both the child
						// and the flow. For example, the third button's id sits at index 2, which
						// gives child 2 and flows.get(2).
						RadioButton rb = (RadioButton) group
								.getChildAt(radioBtnIDS.indexOf(checkedId));
						//获取RadioButton Tag
						String pid = (String) rb.getTag();
						loadFlowStep(pid);
						currentFlow = flows.get(radioBtnIDS.indexOf(checkedId));
					}
				});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(FlowPageActivity.this,
						PoliciesActivity.class);
				intent.putExtra("pluginid", plugin.getId());
				// Sends the step object at the tapped row, taken from the current steps list.
				intent.putExtra("step", (Serializable) steps.get(position));
				intent.putExtra("setpName", currentFlow.getName());
				startActivity(intent);
			}
		});
	}
	
	//getFlowStep
	private void loadFlowStep(final String pid) {
		BaseNetInterface.getFlowStep(FlowPageActivity.this, pid,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						
						LogUtil.getLogger().d(response.toString());
						// A late reply for a tab no longer picked is dropped.
						if (!pid.equals(currentFlow.getId()))
							return;
						// Assigning a new list is enough, because the adapter reads the steps
						// field on every call.
						steps = com.alibaba.fastjson.JSONArray.parseArray(response.toString(),
								HomePageFlowStep.class);
						adapter.notifyDataSetChanged();
						super.onSuccess(statusCode, headers, response);
					}
				});
	}

	//getFlowList
	private void loadDate() {
		// Passes examType and 1000 to the flow list request.
		BaseNetInterface.getFlowList(FlowPageActivity.this, examType, 1000,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						try {
							// A parse failure is only printed, and no radio buttons are built.
							flows = com.alibaba.fastjson.JSONArray.parseArray(response.toString(),
									HomePageFlow.class);
							addRadioButton();
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, headers, response);
					}
				});
	}

	private void addRadioButton() {
		// The id list is rebuilt on each call, while buttons are appended to the group. After the
		// loop, the first child is clicked, which checks it and fires the listener that loads its
		// steps. This requires at least one flow, because getChildAt(0) is null when the group is
		// empty.
		radioBtnIDS = new ArrayList<Integer>();
		int size = flows.size();
		for (int i = 0; i < size; ++i) {
			HomePageFlow flow = flows.get(i);
			// 动态创建单选按钮
			View view = LayoutInflater.from(FlowPageActivity.this).inflate(
					R.layout.activity_flow_radiobutton, null);
			RadioButton rb = (RadioButton) view;
			rb.setText(flow.getName());
			//setTag flow.getID()
			rb.setTag(flow.getId());
			rb.setTextSize(18);
			// 将该按钮添加到层主布局RadionGroup中
			radioGroup.addView(rb);
			// 保存id
			radioBtnIDS.add(rb.getId());
		}
		//默认点击第一个Button
		((RadioButton) radioGroup.getChildAt(0)).performClick();
		LogUtil.getLogger().d(radioBtnIDS);
	}

	class FlowStepAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public FlowStepAdapter() {
			inflater = LayoutInflater.from(FlowPageActivity.this);
		}

		@Override
		public int getCount() {
			return steps.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_flow_step_item, parent, false);
				holder = new Holder();
				holder.imgLine = (ImageView) convertView.findViewById(R.id.line);
				holder.imgPoint = (ImageView) convertView
						.findViewById(R.id.point);
				holder.flowIcon = (ImageView) convertView
						.findViewById(R.id.image);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.content);
				holder.tvTime = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Each time shows only the text before its first space, so "A B" to "C D" is shown as
			// "A~C".
			holder.tvTime.setText(steps.get(position).getBegintime().split(" ")[0]+"~"+steps.get(position).getEndtime().split(" ")[0]);
			holder.tvTitle.setText(steps.get(position).getName());
			holder.tvContent
					.setText((steps.get(position).getDescription()));
			//时间比较 -1/0/1 不是当前步骤/当前步骤/已经走完的步骤
			//最后一项不需要线
			//设置Line背景
			if (position == steps.size() - 1) {
				// The last row has no following step, so its connector line is hidden.
				holder.imgLine.setVisibility(View.INVISIBLE);
			} else {
				// A row's connector is coloured by the next step's state: grey while that step is
				// -1, and blue for 0 or 1, so the line turns blue once the step it leads into has
				// begun.
				int lineResult = DateCompareUtil.compair(steps.get(position+1)
						.getBegintime(), steps.get(position+1).getEndtime());
				holder.imgLine.setVisibility(View.VISIBLE);
				if (lineResult == -1) {
					holder.imgLine.setBackgroundColor(Color.parseColor("#d5d5d5"));
				} else if (lineResult == 0) {
					holder.imgLine.setBackgroundColor(Color.parseColor("#4a7bd5"));
				} else if (lineResult == 1) {
					holder.imgLine.setBackgroundColor(Color.parseColor("#4a7bd5"));
				}
			}
			//设置Point图标
			int pointResult = DateCompareUtil.compair(steps.get(position).getBegintime(), steps.get(position).getEndtime());
			if (pointResult == -1) {
				holder.imgPoint.setImageResource(R.drawable.kslc_point_undown);
			} else if (pointResult == 0) {
				holder.imgPoint.setImageResource(R.drawable.kslc_point_check);
			} else if (pointResult == 1) {
				holder.imgPoint.setImageResource(R.drawable.kslc_point_down);
			}
			// A null image is treated like an empty one. Visibility is set in both branches
			// because rows are recycled, and GONE collapses the icon's space.
			String img = steps.get(position).getImg() == null ? ""
					: steps.get(position).getImg();
			if (img.length() > 0) {
				ImageLoaderHelper.imageLoader.displayImage(
						steps.get(position).getImg(), holder.flowIcon,
						Options.options);
				holder.flowIcon.setVisibility(View.VISIBLE);
			} else {
				holder.flowIcon.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * View cache for a step row, stored as the row's tag by FlowStepAdapter.getView.
	 */
	class Holder {
		TextView tvTitle;
		TextView tvContent;
		ImageView flowIcon;
		ImageView imgPoint;
		ImageView imgLine;
		TextView tvTime;
	}
}
