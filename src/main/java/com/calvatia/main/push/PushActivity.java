/*
 * Shows the students bound to the plugin passed in the intent and fills in one server-fetched
 * result per student. onCreate finds the views, wires the listeners, reads the plugin and starts
 * loadData, then sets up the list and its adapter. loadData replaces the shared students list with
 * the server's array, and getSocreOrState sends one request per student, chosen by the plugin's
 * template id. Each reply writes its result string into the student at the same index and
 * refreshes the adapter. Pull-to-refresh, returning from another screen, and a successful import
 * all call loadData again.
 */
package com.calvatia.main.push;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.activity.BaseFragmentActivity;
import com.telrolin.util.core.StringUtils;
import com.telrolin.widget.CustomToast;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calvatia.activitys.model.HPPScoreBindStudent;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.R;
import com.calvatia.main.feedback.FeedBackActivity;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.utils.DialogUtil;
import com.calvatia.utils.LogUtil;
import com.calvatia.utils.QEncodeUtil;
import com.calvatia.utils.StringUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class PushActivity extends BaseFragmentActivity {
	/**
	 * Created in initView and bound to the list; it reads the students field on every call, so it
	 * follows each replacement of the list.
	 */
	private StudentAdapter adapter;
	/**
	 * Set only from the "plugin" extra in getExtra; initView, loadData and every click handler
	 * read it.
	 */
	private HomePagePlugin plugin;
	/**
	 * Shared by the adapter and all network callbacks; a successful loadData swaps in a new
	 * instance instead of editing this one.
	 */
	private List<HPPScoreBindStudent> students = new ArrayList<HPPScoreBindStudent>();

	// view
	private ImageButton topBack;
	private ImageView topSet;
	private TextView topTitle;
	private Button bind, bindImport;
	private PullToRefreshListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push);

		// findView must run first because getExtra sets the import button's visibility. getExtra
		// must precede initView, which reads the plugin's name and id. loadData, started inside
		// getExtra, only sends a request; the list and adapter are used later by its callbacks.
		findView();
		addListener();
		getExtra();
		initView();
	}

	/**
	 * 获取上个界面传过来的数据
	 */
	private void getExtra() {
		Bundle bundle = getIntent().getExtras();
		// Any exception while reading the plugin or starting the load is caught and printed; it
		// does not end the activity.
		try {
			if (bundle != null) {
				plugin = (HomePagePlugin) bundle.getSerializable("plugin");
				// The import button ends up hidden for every template id, since both branches set
				// GONE.
				if (plugin.getTemplateId().equals("AdmissionPush")) {
					// 	AdmissionPush	高考推送
					bindImport.setVisibility(View.GONE);
				} else {
					bindImport.setVisibility(View.GONE);
				}
				loadData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查找控件
	private void findView() {
		topBack = (ImageButton) findViewById(R.id.top_back);
		topSet = (ImageView) findViewById(R.id.top_set_btn);
		topTitle = (TextView) findViewById(R.id.top_text);
		bind = (Button) findViewById(R.id.bind);
		bindImport = (Button) findViewById(R.id.bind_import);
		listView = (PullToRefreshListView) findViewById(R.id.list);
	}

	// 初始化
	private void initView() {
		// Only pull-down refresh from the top is enabled; there is no load-more at the bottom.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		topTitle.setText(plugin.getName());

		adapter = new StudentAdapter();
		listView.setAdapter(adapter);

		// The settings icon is always visible; the bind button appears only when the plugin
		// carries an id.
		topSet.setVisibility(View.VISIBLE);
		if (plugin.getId() == null) {
			bind.setVisibility(View.GONE);

		} else {
			bind.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 根据不同的推送类型，获取成绩或者是高考信息
	 * 
	 * @param students
	 */
	private void getSocreOrState(List<HPPScoreBindStudent> students) {
		// Sends one request per student and passes its index i, so each reply can update the same
		// row. "ScorePush" or "ScoreQuery" goes to getScore, "AdmissionPush" or "AdmissionQuery"
		// goes to loadEnrollState, and "StudentPrecedence" goes to getStudentPrecedence with
		// precedence type "2". Any other template id sends no request and leaves each student's
		// content unchanged.
		int counts = students.size();
		for (int i = 0; i < counts; i++) {
			LogUtil.getLogger().d(plugin.getTemplateId());
			if (plugin.getTemplateId().equals("ScorePush") || plugin.getTemplateId().equals("ScoreQuery")) {
				// 分数查询 ScoreQuery 分数推送ScorePush
				getScore(plugin.getExamtype(), students.get(i).getIdcard(), students.get(i).getAdmissioncardid(), students.get(i).getRegisterno(),
						students.get(i).getName(), i);
			} else if (plugin.getTemplateId().equals("AdmissionPush") || plugin.getTemplateId().equals("AdmissionQuery")) {
				// AdmissionQuery 	高考阅卷 AdmissionPush	高考推送
				loadEnrollState(plugin.getExamtype(), students.get(i).getIdcard(), students.get(i).getAdmissioncardid(), students.get(i).getRegisterno(),
						students.get(i).getName(), i);
			} else if (plugin.getTemplateId().equals("StudentPrecedence")) {
				// StudentPrecedence 优录查分
				getStudentPrecedence(plugin.getExamtype(), students.get(i).getIdcard(), students.get(i).getAdmissioncardid(), students.get(i).getRegisterno(),
						students.get(i).getName(), "2", i);
			}
		}
	}

	private void addListener() {
		// 返回按钮事件
		topBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 跳转问题反馈
		topSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user_id of "0", which is also the default when none is stored, counts as
				// logged out. In that case a login prompt appears instead of the feedback screen.
				if (getCoreApplication().getPreferenceConfig().getString("user_id", "0").equals("0")) {
					DialogUtil.showLoginDialog(PushActivity.this, "登录之后才能添加关注，是否前往登录");
				} else {
					Intent intent = new Intent(PushActivity.this, FeedBackActivity.class);
					intent.putExtra("plugin", plugin);
					startActivity(intent);
				}
			}
		});

		// 绑定事件
		bind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A logged-out user gets a two-button dialog that either opens the login screen or
				// just closes.
				if (getCoreApplication().getPreferenceConfig().getString("user_id", "0").equals("0")) {
					final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(PushActivity.this);
					dialogBuilder.withTitle(null).withTitleColor("#ffffff").withMessage("绑定考生需要先登录,您是否现在登录？").isCancelableOnTouchOutside(true)
							.isCancelable(true).withDuration(700).withEffect(Effectstype.SlideBottom).withButton1Text("登录").withButton2Text("取消")
							.setButton1Click(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									startActivity(new Intent(PushActivity.this, LoginActivity.class));
									dialogBuilder.dismiss();
								}
							}).setButton2Click(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialogBuilder.dismiss();
								}
							}).show();
				} else {
					Intent intent = new Intent(PushActivity.this, BindUserActivity.class);
					intent.putExtra("plugin", plugin);
					// onActivityResult reloads the list whatever the request code or result, so
					// returning from binding always refreshes it.
					startActivityForResult(intent, 205);
				}
			}
		});

		// 导入已绑定的考生
		bindImport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The user id is captured here because the confirm button's handler sends it to
				// importInfo.
				final String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "0");
				if (userId.equals("0")) {
					final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(PushActivity.this);
					dialogBuilder.withTitle(null).withTitleColor("#ffffff").withMessage("绑定考生需要先登录,您是否现在登录？").isCancelableOnTouchOutside(true)
							.isCancelable(true).withDuration(700).withEffect(Effectstype.SlideBottom).withButton1Text("登录").withButton2Text("取消")
							.setButton1Click(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									startActivity(new Intent(PushActivity.this, LoginActivity.class));
									dialogBuilder.dismiss();
								}
							}).setButton2Click(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialogBuilder.dismiss();
								}
							}).show();
				} else
				if (plugin != null && !StringUtils.isEmpty(plugin.getExamtype())) {

					// The import dialog is only offered when the plugin has a non-empty exam type.
					// The type code picks the exam name put into %s: for example, "102" gives 自考,
					// and any code outside 101–104 inserts nothing.
					String message = "将从%s查分推送中导入已绑定的考生信息";
					if (plugin.getExamtype().equals("101")) {
						// 高考
						message = String.format(message, "高考");
					} else if (plugin.getExamtype().equals("102")) {
						// 自考
						message = String.format(message, "自考");
					} else if (plugin.getExamtype().equals("103")) {
						// 成考
						message = String.format(message, "成考");
					} else if (plugin.getExamtype().equals("104")) {
						// 研考
						message = String.format(message, "研考");
					} else {
						message = String.format(message, "");
					}

					final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(PushActivity.this);
					dialogBuilder.withTitle(null).withTitleColor("#ffffff").withMessage(message).isCancelableOnTouchOutside(true).isCancelable(true)
							.withDuration(700).withEffect(Effectstype.SlideBottom).withButton1Text("确定").withButton2Text("取消")
							.setButton1Click(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The template id is sent as the plugin_id argument of the
									// import request.
									importInfo(plugin.getExamtype(), userId, plugin.getTemplateId());
									dialogBuilder.dismiss();
								}
							}).setButton2Click(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialogBuilder.dismiss();
								}
							}).show();
				}
			}
		});

		// Each pull starts a HeaderRefreshTask, which waits and then reloads the list.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new HeaderRefreshTask().execute();
			}
		});

		// 列表有下拉刷新头部，位置需减一
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 	StudentPrecedence		优录查分
				if (plugin.getTemplateId().equals("StudentPrecedence")) {
					// Only StudentPrecedence plugins open a detail screen on tap; taps are ignored
					// for every other template.
					Intent intent = new Intent(PushActivity.this, StudentPrecedenceActivity.class);
					intent.putExtra("student", (HPPScoreBindStudent) adapter.getItem(position - 1));
					intent.putExtra("examType", plugin.getExamtype());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Sleeps two seconds off the UI thread, then calls loadData from onPostExecute on the UI
	 * thread. An interrupt just ends the wait early, and the null result is not used.
	 */
	private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {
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
			loadData();
		}
	}

	/**
	 * 返回后重新查询绑定的考生信息
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		loadData();
	}

	/**
	 * 查询绑定的考生信息
	 */
	private void loadData() {
		// Unlike the click handlers, this falls back to an empty string, and the id is sent as-is
		// without a login check.
		final String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
		BaseNetInterface.getBindingStudent(this, userId, plugin.getExamtype(), plugin.getTemplateId(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				// The refresh spinner is stopped before parsing, so it ends even if parsing
				// throws.
				listView.onRefreshComplete();
				try {
					LogUtil.getLogger().d(response.toString());
					listView.onRefreshComplete();
					// The parsed array replaces the list outright. With an empty array the list
					// becomes empty and no per-student request is sent.
					students = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), HPPScoreBindStudent.class);
					if (students != null && students.size() > 0) {
						getSocreOrState(students);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A failed load only stops the spinner; the previous list stays on screen.
				listView.onRefreshComplete();
			}
		});
	}

	/**
	 * （查询高考考试信息）
	 * 
	 * @param examType
	 * @param sfz
	 * @param zkzh
	 * @param bmh
	 * @param xm
	 * @param index
	 */
	private void loadEnrollState(final String examType, final String sfz, final String zkzh, final String bmh, final String xm, final int index) {
		// Each missing or null "result" or "content" key falls back to an empty string, so reading
		// them does not throw. A result of "-1" shows the content as a toast and opens the login
		// screen. Any other result, including empty, is stored on the student at index and
		// redrawn.
		BaseNetInterface.getEnrollState(this, examType, sfz, zkzh, bmh, xm, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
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
						CustomToast.showToast(PushActivity.this, content);
						startActivity(new Intent(PushActivity.this, LoginActivity.class));
					} else {
						LogUtil.getLogger().d(response.toString());
						// The result value itself, not the content text, becomes what the row's
						// content view shows.
						students.get(index).setContent(result);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failed request leaves that student's content unchanged and shows no message.
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	/**
	 * 获取成绩（查询学生成绩）
	 * 
	 * @param examType
	 * @param sfz
	 * @param zkzh
	 * @param bmh
	 * @param xm
	 * @param index
	 */
	private void getScore(final String examType, final String sfz, final String zkzh, final String bmh, final String xm, final int index) {
		// Reads the reply exactly as loadEnrollState does: "-1" sends the user to login, and any
		// other result becomes the content of the student at index.
		BaseNetInterface.getScore(this, examType, sfz, zkzh, bmh, xm, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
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
						CustomToast.showToast(PushActivity.this, content);
						startActivity(new Intent(PushActivity.this, LoginActivity.class));
					} else {
						LogUtil.getLogger().d(response.toString());
						students.get(index).setContent(result);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	/**
	 * StudentPrecedence 优录查分
	 * 
	 * @param examType
	 * @param sfz
	 * @param zkzh
	 * @param bmh
	 * @param xm
	 * @param precedenceType
	 * @param index
	 */
	private void getStudentPrecedence(final String examType, final String sfz, final String zkzh, final String bmh, final String xm,
			final String precedenceType, final int index) {
		// Same reply handling as getScore; the only difference is the extra precedenceType
		// parameter, which is "2" from getSocreOrState.
		BaseNetInterface.getStudentPrecedence(this, examType, sfz, zkzh, bmh, xm, precedenceType, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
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
						CustomToast.showToast(PushActivity.this, content);
						startActivity(new Intent(PushActivity.this, LoginActivity.class));
					} else {
						LogUtil.getLogger().d(response.toString());
						students.get(index).setContent(result);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	/**
	 * 导入已绑定的考生
	 * 
	 * @param examType
	 * @param userId
	 * @param plugin_id
	 */
	private void importInfo(final String examType, final String userId, final String plugin_id) {
		// A result of "1" reloads the bound students and broadcasts "userloginsuccess". Every
		// result other than "-1" then shows the server's content text as a toast, whether the
		// import succeeded or not.
		BaseNetInterface.importInfo(this, examType, userId, plugin_id, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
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
						CustomToast.showToast(PushActivity.this, content);
						startActivity(new Intent(PushActivity.this, LoginActivity.class));
					} else {
						LogUtil.getLogger().d(response.toString());
						if (result.equals("1")) {
							loadData();
							sendBroadcast(new Intent("userloginsuccess"));
						}
						CustomToast.showToast(PushActivity.this, content);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	/**
	 * Renders one row per entry in the current students list, hiding each field row whose value is
	 * empty.
	 */
	class StudentAdapter extends BaseAdapter {

		private LayoutInflater inflater = LayoutInflater.from(PushActivity.this);

		public StudentAdapter() {
		}

		@Override
		public int getCount() {
			return students.size();
		}

		@Override
		public Object getItem(int position) {
			return students.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; nothing in this class looks rows up by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// New rows inflate the layout and store their looked-up views in a Holder tag.
			// Recycled rows reuse that Holder, so every branch below must set visibility in both
			// directions.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_push_item, parent, false);
				holder = new Holder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.ksh = (TextView) convertView.findViewById(R.id.ksh);
				holder.idcard = (TextView) convertView.findViewById(R.id.idcard);
				holder.zkz = (TextView) convertView.findViewById(R.id.zkz);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.jsrs = (TextView) convertView.findViewById(R.id.jsrs);
				holder.nameLayout = (LinearLayout) convertView.findViewById(R.id.name_layout);
				holder.idcardLayout = (LinearLayout) convertView.findViewById(R.id.idcard_layout);
				holder.zkzLayout = (LinearLayout) convertView.findViewById(R.id.zkz_layout);
				holder.kshLayout = (LinearLayout) convertView.findViewById(R.id.ksh_layout);
				holder.jsrsLayout = (LinearLayout) convertView.findViewById(R.id.jsrs_layout);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The name row is set to GONE in both branches; the text is still filled in when a
			// name exists.
			if (StringUtils.isEmpty(students.get(position).getName())) {
				holder.nameLayout.setVisibility(View.GONE);
			} else {
				holder.nameLayout.setVisibility(View.GONE);
				holder.name.setText(students.get(position).getName());
			}

			// 较长的值为加密后的内容，需要先解密再打码显示
			if (StringUtils.isEmpty(students.get(position).getAdmissioncardid())) {
				holder.zkzLayout.setVisibility(View.GONE);
			} else {
				String zkz = students.get(position).getAdmissioncardid();
				// Each field has its own length threshold for decoding: the admission card id
				// above 9 characters, the id card above 18, and the register number above 14. For
				// example, a 9-character admission card id is masked as-is, while a 10-character
				// one is decoded first.
				if (zkz.length() > 9) {
					zkz = QEncodeUtil.decode(zkz);
				}
				holder.zkzLayout.setVisibility(View.VISIBLE);
				// Passes the range 3 to 6 to replaceStr2Star; the id card uses 10 to 14 and the
				// register number 5 to 9.
				holder.zkz.setText(StringUtil.replaceStr2Star(zkz, 3, 6));
			}
			if (StringUtils.isEmpty(students.get(position).getIdcard())) {
				holder.idcardLayout.setVisibility(View.GONE);
			} else {
				String idcard = students.get(position).getIdcard();
				if (idcard.length() > 18) {
					idcard = QEncodeUtil.decode(idcard);
				}
				holder.idcardLayout.setVisibility(View.VISIBLE);
				holder.idcard.setText(StringUtil.replaceStr2Star(idcard, 10, 14));
			}
			if (StringUtils.isEmpty(students.get(position).getRegisterno())) {
				holder.kshLayout.setVisibility(View.GONE);
			} else {
				String regid = students.get(position).getRegisterno();
				if (regid.length() > 14) {
					regid = QEncodeUtil.decode(regid);
				}
				holder.kshLayout.setVisibility(View.VISIBLE);
				holder.ksh.setText(StringUtil.replaceStr2Star(regid, 5, 9));
			}
			// Set on every bind, so a row shows whatever result the latest per-student reply
			// stored, or the parsed value before any reply.
			holder.content.setText(students.get(position).getContent());

			// The jsrs row appears only when the student has a non-empty value for it.
			if (StringUtils.isEmpty(students.get(position).getJsrs())) {
				holder.jsrsLayout.setVisibility(View.GONE);
			} else {
				holder.jsrsLayout.setVisibility(View.VISIBLE);
				holder.jsrs.setText(students.get(position).getJsrs());
			}
			return convertView;
		}
	}

	/**
	 * Caches one row's looked-up views so recycled rows skip the findViewById calls.
	 */
	class Holder {
		TextView name, ksh, idcard, zkz, content, jsrs;
		LinearLayout nameLayout, kshLayout, idcardLayout, zkzLayout, jsrsLayout;

	}
}
