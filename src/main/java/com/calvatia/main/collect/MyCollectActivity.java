/*
 * Hosts two collection pages, information and college, in a ViewPager, with a radio button acting
 * as each tab and a dot image for each. onCreate looks up the views, builds the pager adapter from
 * a list of FragmentEntity, and only then attaches listeners, because those listeners use the
 * adapter and views. Selecting a page checks its radio button, clears that page's flag on
 * MyApplication and hides its dot. onResume shows or hides both dots again from those flags.
 */
package com.calvatia.main.collect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.calvatia.activitys.fragment.FragmentEntity;
import com.calvatia.application.MyApplication;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 *         <p/>
 *         可以收藏学院和资讯
 */
public class MyCollectActivity extends CommonActivity {
    private MyFragmentAdapter myFragmentAdapter;
    private ViewPager viewPager;
    private List<FragmentEntity> mlistFragmentEntity = new ArrayList<FragmentEntity>();
    private RadioButton information;
    private RadioButton college;
    private ImageView imgInfoPoint;
    private ImageView imgColPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        findView();
        fillView();
        addListener();
    }

    private void findView() {
        findTitle();
        information = (RadioButton) findViewById(R.id.information);
        college = (RadioButton) findViewById(R.id.college);
        viewPager = (ViewPager) findViewById(R.id.content_frame_viewpager);
        imgInfoPoint = (ImageView) findViewById(R.id.information_img);
        imgColPoint = (ImageView) findViewById(R.id.college_img);
    }

    private void fillView() {
        top_text.setText("我的收藏");
        FragmentEntity fe1 = new FragmentEntity();
        fe1.setFragmentLabel("1");
        // Passes the activity to the constructor that stores it in the fragment's context field.
        fe1.setmFragment(new InformationCollectFragment(this));
        FragmentEntity fe2 = new FragmentEntity();
        fe2.setFragmentLabel("2");
        fe2.setmFragment(new CollegeCollectFragment(this));
        mlistFragmentEntity.add(fe1);
        mlistFragmentEntity.add(fe2);
        // The adapter reads the entity list once in its constructor, so both entities must be
        // added before this line.
        myFragmentAdapter = new MyFragmentAdapter(this ,mlistFragmentEntity);
        viewPager.setAdapter(myFragmentAdapter);
        viewPager.setCurrentItem(0);
    }

    private void addListener() {
        // back
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With getItemPosition returning POSITION_NONE, this makes the pager treat its
                // pages as changed and ask getItem again, which returns the same stored fragments.
                myFragmentAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(position);
                switchTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab click only moves the pager; checking the radio button and clearing the dot
                // happen in onPageSelected.
                viewPager.setCurrentItem(0);
            }
        });

        college.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * Index 0 is information and 1 is college, matching the order the entities were added in
     * fillView.
     */
    private void switchTab(int currentPage) {
        switch (currentPage) {
            case 0:
                information.setChecked(true);
                college.setChecked(false);
                ((MyApplication)getApplication()).setInfoFavor(false);
                imgInfoPoint.setVisibility(View.GONE);
                break;
            case 1:
                college.setChecked(true);
                information.setChecked(false);
                ((MyApplication)getApplication()).setCollageFavor(false);
                imgColPoint.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        MyApplication myApplication = (MyApplication)getApplication();
        // Reads both flags each time the activity resumes, so flags that were set while it was
        // hidden show their dots again.
        if(myApplication.isCollageFavor())
            imgColPoint.setVisibility(View.VISIBLE);
        else
            imgColPoint.setVisibility(View.GONE);
        if(myApplication.isInfoFavor())
            imgInfoPoint.setVisibility(View.VISIBLE);
        else
            imgInfoPoint.setVisibility(View.GONE);
        super.onResume();
    }

    class MyFragmentAdapter extends FragmentStatePagerAdapter {
        /**
         * listFragment and labels are parallel lists: index i holds entity i's fragment and label.
         */
        private List<Fragment> listFragment = new ArrayList<Fragment>();
        private List<String> labels = new ArrayList<String>();
        private List<FragmentEntity> listFragmentEntity = new ArrayList<FragmentEntity>();

        public MyFragmentAdapter(FragmentActivity activity, List<FragmentEntity> mlistFragmentEntity) {
            super(activity.getSupportFragmentManager());
            if (mlistFragmentEntity != null){
                listFragmentEntity = mlistFragmentEntity;
                addFragment();
            }
        }

        @Override
        public Fragment getItem(int i) {
            return listFragment.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return labels.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed whenever the adapter is notified.
            return POSITION_NONE;
        }

        /**
         * Empty, so the superclass never removes pages that scroll out of range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            return listFragment != null ? listFragment.size() : 0;
        }

        /**
         * Called from the constructor; calling it again would append every fragment and label a
         * second time.
         */
        public void addFragment() {
            for (int i = 0; i < listFragmentEntity.size(); i++) {
                addTab(listFragmentEntity.get(i).getmFragment());
                labels.add(listFragmentEntity.get(i).getFragmentLabel());
            }
        }

        public void addTab(Fragment mFragment) {
            listFragment.add(mFragment);
            // Notifies once per added fragment, so the pager sees the new count right away.
            notifyDataSetChanged();
        }

        /**
         * Empties both parallel lists together so their indexes stay aligned.
         */
        public void clear() {
            labels.clear();
            listFragment.clear();
        }
    }
}
