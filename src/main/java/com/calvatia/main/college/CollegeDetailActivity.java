/*
 * Shows one college's detail screen. It reads the exam type, college id, title, favour flag and
 * list position from the launching intent, then starts three independent asynchronous requests:
 * favour status, the tab list for the exam type, and the count of answering teachers. The tab
 * reply builds a pager of fragments chosen by each tab's tag. The teacher count enables or greys
 * out the answer bar. The favour reply and the follow or unfollow calls update isFavor and the
 * title-bar star icon. On leaving, isFavor and point go out in a broadcast so a favourites list
 * can refresh the matching row, and the public setters let other code supply the dialled number
 * and the heading text.
 */
package com.calvatia.main.college;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.fragment.FragmentEntity;
import com.calvatia.activitys.model.CollegeFavor;
import com.calvatia.activitys.model.CollegeTab;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.application.MyApplication;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.question.QuestionActivity;
import com.calvatia.main.reg.LoginActivity;
import com.calvatia.utils.DialogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 院校详情页
 */
public class CollegeDetailActivity extends CommonActivity {

	/**
	 * These strings start as "" and onCreate swaps null intent extras for "", so the equals and
	 * length calls in this class begin from non-null values.
	 */
	private String examType = "";
	private String collegeId = "";
	private String title = "";
	/**
	 * Stays "" until setTelNumber is called; while it is empty a tap on the call button does
	 * nothing.
	 */
	private String telNumber = "";

	private List<FragmentEntity> mlistFragmentEntity;
	private TabPageIndicator indicator;
	private ViewPager mPager;
	private List<CollegeTab> collegeTab;
	/**
	 * The initial true is replaced in onCreate by the intent extra (default false) and later by
	 * the server reply; it picks both the star icon and whether a star tap unfollows or follows.
	 */
	private boolean isFavor = true;

	private LinearLayout answerBar;
	private LinearLayout callBar;
	private Button call;
	private Button answer;
	// 用于传递参数，点击收藏返回时，刷新数据用
	private int point = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before findView because findView chooses the star icon from isFavor.
		setContentView(R.layout.activity_college_detail);
		examType = getIntent().getStringExtra("examType") == null ? "" : getIntent().getStringExtra("examType");
		collegeId = getIntent().getStringExtra("collegeId") == null ? "" : getIntent().getStringExtra("collegeId");
		title = getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title");
		isFavor = getIntent().getBooleanExtra("isFavor", false);
		point = getIntent().getIntExtra("point", -1);
		findView();
		// The three requests are asynchronous and may answer in any order; each reply touches only
		// its own views.
		getCollegeFavor(collegeId);
		getCollegeDetailTab(examType);
		ifToCollegeQuestion(collegeId);
		addListener();
	}

	private void findView() {
		findTitle();
		mPager = (ViewPager) findViewById(R.id.vPager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);

		answerBar = (LinearLayout) findViewById(R.id.liner_bg1);
		callBar = (LinearLayout) findViewById(R.id.liner_bg2);
		call = (Button) findViewById(R.id.call);
		answer = (Button) findViewById(R.id.answer);

		// The answer bar starts disabled and is enabled only when the teacher-count reply reports
		// a count above zero.
		answerBar.setBackgroundResource(R.color.inable_to_college_question);
		answer.setEnabled(false);

		if (isFavor) {
			top_commit.setImageResource(R.drawable.collect_on);
		} else {
			top_commit.setImageResource(R.drawable.collect_off);
		}
	}

	/**
	 * viewPager初始化
	 */
	private void initViewPager(List<CollegeTab> collegeTab) {
		// Each call builds a fresh list, and only five known tags get a page; unknown tags are
		// skipped. For tags [yxjj, abc, lxfs] the pager gets two pages, introduction then contact,
		// each titled with its tab name.
		mlistFragmentEntity = new ArrayList<FragmentEntity>();
		int size = collegeTab.size();
		for (int i = 0; i < size; i++) {
			String tag = collegeTab.get(i).getTag();
			String tabName = collegeTab.get(i).getTabname();

			if (tag.equals("yxjj")) {
				FragmentEntity fe = new FragmentEntity();
				fe.setFragmentLabel(tabName);
				fe.setmFragment(new CollegeIntroductionFragment(collegeId));
				mlistFragmentEntity.add(fe);
			} else if (tag.equals("zszx")) {
				FragmentEntity fe = new FragmentEntity();
				fe.setFragmentLabel(tabName);
				fe.setmFragment(new CollegeInformationFragment(collegeId, examType, title));
				mlistFragmentEntity.add(fe);
			} else if (tag.equals("lxfs")) {
				FragmentEntity fe = new FragmentEntity();
				fe.setFragmentLabel(tabName);
				fe.setmFragment(new CollegeContactFragment(collegeId));
				mlistFragmentEntity.add(fe);
			} else if (tag.equals("tdx")) {
				FragmentEntity fe = new FragmentEntity();
				fe.setFragmentLabel(tabName);
				fe.setmFragment(new CollegeToudangFragment(collegeId, examType));
				mlistFragmentEntity.add(fe);
			} else if (tag.equals("kszy")) {
				FragmentEntity fe = new FragmentEntity();
				fe.setFragmentLabel(tabName);
				fe.setmFragment(new CollegeSubjectFragment(collegeId, examType));
				mlistFragmentEntity.add(fe);
			}
		}

		FragmentPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mlistFragmentEntity);
		mPager.setAdapter(adapter);
		// The indicator reads its tab titles from the pager's adapter, so the adapter is set
		// first.
		indicator.setViewPager(mPager);

		// The indicator is made visible only here, so it is shown only after a non-empty tab list
		// arrives.
		indicator.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Sends the same refresh broadcast as the title-bar back button; point stays -1 when no
		// position was passed in.
		super.onBackPressed();
		// 用于通知收藏院校页面刷新
		Intent intent = new Intent("refresh_college_collect");
		intent.putExtra("point", point);
		intent.putExtra("isFavor", isFavor);
		sendBroadcast(intent);
		finish();
	}

	private void addListener() {
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 用于通知收藏院校页面刷新
				Intent intent = new Intent("refresh_college_collect");
				intent.putExtra("point", point);
				intent.putExtra("isFavor", isFavor);
				sendBroadcast(intent);
				finish();
			}
		});
		top_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user id missing from preferences defaults to "0" and is treated as logged out,
				// so the login dialog appears and no request is made.
				String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "0");
				if (userId.trim().equals("0")) {
					DialogUtil.showLoginDialog(CollegeDetailActivity.this, "登录之后才能添加关注，是否前往登录?");
				} else {
					// The current isFavor picks the direction: true unfollows, false follows.
					if (isFavor) {
						delFavorCollage(collegeId, examType);
					} else {
						addFavorCollage(collegeId, examType);
					}
				}
			}
		});
		answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The exam type and college id reach QuestionActivity both inside the plugin
				// object and, for the id, as a separate extra.
				HomePagePlugin homePagePlugin = new HomePagePlugin();
				homePagePlugin.setName("院校答疑");
				homePagePlugin.setExamtype(examType);
				homePagePlugin.setId(collegeId);
				Intent intent = new Intent(CollegeDetailActivity.this, QuestionActivity.class);
				intent.putExtra("homePagePlugin", homePagePlugin);
				intent.putExtra("collegeId", collegeId);
				startActivity(intent);
			}
		});
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.getLogger().d(getTelNumber());
				if (getTelNumber().length() > 0) {
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					// PHONE_TYPE_NONE means the device has no telephony radio, so a toast is shown
					// instead of opening the dialler.
					if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
						// 该设备没有电话功能
						CustomToast.showToast(getCoreApplication(), "您使用的设备无电话功能");
					} else {
						Uri uri = Uri.parse("tel:" + getTelNumber());
						// ACTION_DIAL only opens the dialler with the number filled in; the user
						// still places the call.
						Intent it = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(it);
					}
				}
			}
		});
	}

	public String getTelNumber() {
		return telNumber;
	}

	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}

	public void setSchoolName(String schoolName) {
		top_text.setText(schoolName);
	}

	/**
	 * 获取院校Tab页
	 */
	private void getCollegeDetailTab(String collegeType) {
		// Fetches tabs for the exam type passed as collegeType and parses the array into
		// CollegeTab objects; a null or empty result leaves the pager with no adapter, and parse
		// errors are caught and printed.
		BaseNetInterface.getCollegeDetailTab(this, collegeType, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				try {
					collegeTab = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), CollegeTab.class);
					if (collegeTab != null && collegeTab.size() > 0) {
						initViewPager(collegeTab);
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

	private void ifToCollegeQuestion(String collegeId) {
		// A result of "-1" shows the server's content text and opens login. Otherwise a missing
		// count is read as 0, and only a count above zero, for example 3, enables the answer
		// button.
		BaseNetInterface.getCollegeTeacherCount(this, collegeId, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					String result = response.isNull("result") ? "" : response.getString("result");
					String content = response.isNull("content") ? "" : response.getString("content");

					if (result.equals("-1")) {
						CustomToast.showToast(CollegeDetailActivity.this, content);
						Intent intent = new Intent(CollegeDetailActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						int count = response.isNull("count") ? 0 : response.getInt("count");

						if (count > 0) {
							answerBar.setBackgroundResource(R.color.able_to_college_question);
							answer.setEnabled(true);
						} else {
							answerBar.setBackgroundResource(R.color.inable_to_college_question);
							answer.setEnabled(false);
						}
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

	/**
	 * 取关院校
	 */
	private void delFavorCollage(String collageId, String examType) {
		// The progress indicator is hidden in both the success and the failure callbacks. Only
		// result "0" changes state, turning the star off and setting isFavor to false; "-1" sends
		// the user to login, and any other value, including a missing result read as "", only
		// shows the failure toast.
		showProgress();
		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
		BaseNetInterface.delFavorCollage(this, userId, collageId, examType, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				hideProgress();
				try {
					String result = response.isNull("result") ? "" : response.getString("result");
					String content = response.isNull("content") ? "" : response.getString("content");

					if (result.equals("-1")) {
						CustomToast.showToast(CollegeDetailActivity.this, content);
						Intent intent = new Intent(CollegeDetailActivity.this, LoginActivity.class);
						startActivity(intent);
					} else if (result.equals("0")) {
						// Tells other screens listening for this action that the favourites
						// changed.
						Intent intent = new Intent("userloginsuccess");
						sendBroadcast(intent);
						((MyApplication) getApplicationContext()).setCollageFavor(true);
						CustomToast.showToast(getApplicationContext(), "取消关注成功");
						top_commit.setImageResource(R.drawable.collect_off);
						isFavor = false;
					} else {
						CustomToast.showToast(getApplicationContext(), "取消关注失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				hideProgress();
			}
		});
	}

	/**
	 * 关注院校
	 */
	private void addFavorCollage(String collageId, String examType) {
		// Mirrors delFavorCollage. Result "0" also sends the red-point broadcast, switches the
		// star on and sets isFavor to true. A failed reply leaves isFavor unchanged, so a second
		// tap tries to follow again.
		showProgress();
		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
		BaseNetInterface.addFavorCollage(this, userId, collageId, examType, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				hideProgress();
				try {
					String result = response.isNull("result") ? "" : response.getString("result");
					String content = response.isNull("content") ? "" : response.getString("content");
					if (result.equals("-1")) {
						CustomToast.showToast(CollegeDetailActivity.this, content);
						Intent intent = new Intent(CollegeDetailActivity.this, LoginActivity.class);
						startActivity(intent);
					} else if (result.equals("0")) {
						Intent intent = new Intent("userloginsuccess");
						sendBroadcast(intent);
						// Asks listeners to refresh the red-dot marker.
						Intent redPointIntent = new Intent("homepageredpoint");
						sendBroadcast(redPointIntent);// 刷新红点

						((MyApplication) getApplicationContext()).setCollageFavor(true);
						CustomToast.showToast(getApplicationContext(), "添加关注成功");
						top_commit.setImageResource(R.drawable.collect_on);
						isFavor = true;
					} else {
						CustomToast.showToast(getApplicationContext(), "添加关注失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				hideProgress();
			}
		});
	}

	/**
	 * Only the first element's flag counts, and "1" means followed. An empty array throws on
	 * get(0), which the catch swallows, so the icon and isFavor set from the intent stay in place.
	 */
	private void getCollegeFavor(String collageId) {
		String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");

		BaseNetInterface.getCollegeFavor(this, userId, collageId, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				try {
					LogUtil.getLogger().d(response.toString());
					List<CollegeFavor> collegeFavor = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), CollegeFavor.class);
					isFavor = collegeFavor.get(0).getFlag().equals("1");
					LogUtil.getLogger().d(collegeFavor.get(0).getFlag());
					if (isFavor) {
						top_commit.setImageResource(R.drawable.collect_on);
					} else {
						top_commit.setImageResource(R.drawable.collect_off);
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
	 * Serves the FragmentEntity list built in initViewPager, giving each page its fragment and tab
	 * label.
	 */
	class MyViewPagerAdapter extends FragmentPagerAdapter {
		private List<FragmentEntity> mlistFragmentEntity;

		public MyViewPagerAdapter(FragmentManager fm, List<FragmentEntity> mlistFragmentEntity) {
			super(fm);
			this.mlistFragmentEntity = mlistFragmentEntity;
		}

		@Override
		public Fragment getItem(int position) {
			return mlistFragmentEntity.get(position).getmFragment();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mlistFragmentEntity.get(position).getFragmentLabel();
		}

		@Override
		public int getCount() {
			return mlistFragmentEntity.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as removed when notifyDataSetChanged
			// runs, so all pages are rebuilt.
			return POSITION_NONE;
		}

		/**
		 * The base method is not called, so fragments that move out of the pager's offscreen range
		 * are not detached.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}
}
