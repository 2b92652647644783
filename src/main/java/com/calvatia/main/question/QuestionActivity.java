/*
 * Hosts a two-page question screen: a ViewPager whose first page lists questions and whose second
 * shows the user's own, with two radio buttons kept in step with the current page. onCreate reads
 * the plugin and college id from the intent, then runs findView, fillView and addListener in that
 * order, because fillView writes to the found views and the listeners use the adapter that
 * fillView builds. A non-empty "user_name" preference counts as logged in; without it, asking a
 * question or opening the user's own questions shows a dialog that can lead to LoginActivity. The
 * ask button passes exam type, plugin id and college id on to QuestionCommitActivity.
 */
package com.calvatia.main.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.calvatia.activitys.fragment.FragmentEntity;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.reg.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends CommonActivity {
	private HomePagePlugin homePagePlugin;

	// view
	private ViewPager viewPager;
	private RadioButton questionNormal;
	private RadioButton questionMine;

	// adapter
	private MyFragmentAdapter myFragmentAdapter;
	// data
	private List<FragmentEntity> mlistFragmentEntity = new ArrayList<FragmentEntity>();
	private String collegeId = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		
		homePagePlugin = (HomePagePlugin) this.getIntent().getSerializableExtra("homePagePlugin");
		// A missing extra falls back to "0", so both fragments and the ask screen always get a
		// non-null college id.
		collegeId=getIntent().getStringExtra("collegeId")==null?"0":getIntent().getStringExtra("collegeId");
		findView();
		fillView();
		addListener();
	}

	private void findView() {
		top_back = (ImageButton) findViewById(R.id.top_back);
		top_text = (TextView) findViewById(R.id.top_text);
		top_commit = (ImageButton) findViewById(R.id.top_commit);
		top_commit_text = (TextView) findViewById(R.id.top_commit_text);
		questionNormal = (RadioButton) findViewById(R.id.question_normal);
		questionMine = (RadioButton) findViewById(R.id.question_mine);
		viewPager = (ViewPager) findViewById(R.id.content_frame_viewpager);
	}

	private void fillView() {
		// 标题
		top_text.setText(homePagePlugin.getName());
		top_commit.setImageResource(R.drawable.ask_question);
		top_commit.setVisibility(View.VISIBLE);
		top_commit_text.setVisibility(View.GONE);
		FragmentEntity fe1 = new FragmentEntity();
		fe1.setFragmentLabel("1");
		// Both fragments share the same college id and exam type; list order fixes page 0 as the
		// general list and page 1 as the user's own, and the labels "1" and "2" become the page
		// titles through getPageTitle.
		fe1.setmFragment(new QuestionNormalFragment(this,collegeId,homePagePlugin.getExamtype()));
		FragmentEntity fe2 = new FragmentEntity();
		fe2.setFragmentLabel("2");
		fe2.setmFragment(new QuestionMineFragment(this,collegeId,homePagePlugin.getExamtype()));
		mlistFragmentEntity.add(fe1);
		mlistFragmentEntity.add(fe2);
		myFragmentAdapter = new MyFragmentAdapter(QuestionActivity.this, mlistFragmentEntity);
		viewPager.setAdapter(myFragmentAdapter);
		viewPager.setCurrentItem(0);
	}

	private void addListener() {
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		top_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a plugin extra the ask button does nothing, since the exam type and id
				// sent onward come from it.
				if(homePagePlugin!=null){
					String user_name = getCoreApplication().getPreferenceConfig().getString("user_name","");
					// Login is judged only by a non-empty stored user name; the empty default
					// means not logged in.
					if(user_name.length()>0){
						Intent intent=new Intent(QuestionActivity.this,QuestionCommitActivity.class);
						intent.putExtra("type", homePagePlugin.getExamtype());
						intent.putExtra("id",homePagePlugin.getId());
						intent.putExtra("collegeId", collegeId);
						QuestionActivity.this.startActivity(intent);
					}else{
						showDialog("提问需要先登录,您是否现在登录？");
					}
					
				}
			}
		});
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Because getItemPosition returns POSITION_NONE, this makes the pager treat its
				// current pages as changed and rebuild them each time a page is selected.
				myFragmentAdapter.notifyDataSetChanged();
				viewPager.setCurrentItem(position);
				// Syncs the radio buttons after swipes as well as after tab clicks.
				switchTab(position);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		questionNormal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});

		questionMine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String user_name = getCoreApplication().getPreferenceConfig().getString("user_name",
						"");
				// The dialog is only a prompt; the page still switches to the user's own questions
				// even when not logged in.
				if (user_name.length() == 0) {
					showDialog("查看我的问题需要登录,您是否现在登录？");
				}
				viewPager.setCurrentItem(1);
			}

		});
	}

	/**
	 * 切换下面的条目
	 */
	private void switchTab(int position) {
		// Only positions 0 and 1 map to tabs; any other position leaves the buttons unchanged.
		switch (position) {
		case 0:
			questionNormal.setChecked(true);
			break;
		case 1:
			questionMine.setChecked(true);
			String user_name = getCoreApplication().getPreferenceConfig().getString("user_name", "");
			if (user_name.length() == 0) {
				showDialog("查看我的问题需要登录,您是否现在登录？");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Pages come from two index-aligned lists, fragments and labels, filled once in the
	 * constructor from the FragmentEntity list.
	 */
	class MyFragmentAdapter extends FragmentStatePagerAdapter {
		// data
		private List<Fragment> listFragment = new ArrayList<Fragment>();
		private List<String> labels = new ArrayList<String>();
		private List<FragmentEntity> listFragmentEntity = new ArrayList<FragmentEntity>();

		public MyFragmentAdapter(FragmentActivity fa, List<FragmentEntity> mlistFragmentEntity) {
			super(fa.getSupportFragmentManager());
			// A null list leaves both lists empty, so getCount returns 0 and the pager shows
			// nothing.
			if (mlistFragmentEntity != null) {
				this.listFragmentEntity = mlistFragmentEntity;
				addFragment();
			}
		}

		@Override
		public Fragment getItem(int arg0) {
			return listFragment.get(arg0);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return labels.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every page as gone on each notifyDataSetChanged, which forces the refresh
			// used in onPageSelected.
			return POSITION_NONE;
		}

		/**
		 * Without the base call, pages scrolled away are not removed from the fragment manager.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public int getCount() {
			return listFragment != null ? listFragment.size() : 0;
		}

		/**
		 * Appends fragment and label for each entity in list order, so index i of both lists
		 * refers to the same entity.
		 */
		public void addFragment() {
			int size = listFragmentEntity.size();
			for (int i = 0; i < size; i++) {
				addTab(listFragmentEntity.get(i).getmFragment());
				labels.add(listFragmentEntity.get(i).getFragmentLabel());
			}
		}

		public void addTab(Fragment mFragment) {
			listFragment.add(mFragment);
			notifyDataSetChanged();
		}

		/**
		 * Does not notify the pager; a caller must call notifyDataSetChanged afterwards for the
		 * emptied lists to take effect.
		 */
		public void clear() {
			labels.clear();
			listFragment.clear();
		}
	}

	/**
	 * 提示框
	 */
	public void showDialog(String Message) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		dialogBuilder.withTitle(null).withTitleColor("#ffffff").withMessage(Message)
				.isCancelableOnTouchOutside(true).isCancelable(true).withDuration(700)
				.withEffect(Effectstype.SlideBottom).withButton1Text("确定").withButton2Text("取消")
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						Intent intent = new Intent(QuestionActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).show();
	}

}
