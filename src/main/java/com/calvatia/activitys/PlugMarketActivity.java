/*
 * Hosts a four-tab plugin market. The pages are built in InitViewPager, bound to an adapter in
 * initIndicator, and labelled by a TabPageIndicator. The current tab index is held in currPage,
 * which is shared by onPageSelected and onResume. Whenever a tab is selected or the screen
 * resumes, a broadcast is sent that names the matching page's refresh action, and leaving the
 * screen broadcasts "userloginsuccess".
 */
package com.calvatia.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrolin.activity.BaseFragmentActivity;
import com.calvatia.activitys.fragment.AllPlugFragment;
import com.calvatia.activitys.fragment.FragmentEntity;
import com.calvatia.activitys.fragment.MyPlugFragment;
import com.calvatia.activitys.fragment.MyPlugPackageFragment;
import com.calvatia.activitys.fragment.RecommendPlugFragment;
import com.calvatia.main.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class PlugMarketActivity extends BaseFragmentActivity {

    private ViewPager mPager;
    private List<FragmentEntity> mlistFragmentEntity;
    private TabPageIndicator indicator;
    /**
     * The tab titles in this order define both the page count and the tab labels. Index i here
     * must match the fragment at index i in mlistFragmentEntity.
     */
    private String[] titles = {"推荐插件", "全部插件", "我的插件", "我的插件包"};
    /**
     * Index of the selected tab, from 0 to 3. It starts at 0 so that the first onResume refreshes
     * the recommended page.
     */
    private int currPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plug_sort_head);
        // InitViewPager must run before initIndicator, which reads mPager and mlistFragmentEntity
        // and would hit null otherwise.
        InitTextView();
        InitViewPager();

        initIndicator();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sendBroadcast(new Intent("userloginsuccess"));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currPage == 0) {
            sendBroadcast(new Intent("refreshRecommendPlugin"));
        } else if (currPage == 1) {
            sendBroadcast(new Intent("refreshAllPlugin"));
        } else if (currPage == 2) {
            sendBroadcast(new Intent("refreshMyPlugin"));
        } else if (currPage == 3) {
            sendBroadcast(new Intent("refreshMyPluginPackage"));
        }
    }

    private void initIndicator() {
        FragmentPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mlistFragmentEntity);
        mPager.setAdapter(adapter);
        indicator = ((TabPageIndicator) findViewById(R.id.indicator));
        indicator.setViewPager(mPager);
        indicator.setVisibility(View.VISIBLE);
        // The listener is attached to the indicator, not to mPager, because the indicator was just
        // bound to the pager with setViewPager.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Records the tab for onResume and then broadcasts its refresh action. For
                // example, selecting index 2 stores 2 and sends "refreshMyPlugin".
                currPage = arg0;
                if (currPage == 0) {
                    sendBroadcast(new Intent("refreshRecommendPlugin"));
                } else if (currPage == 1) {
                    sendBroadcast(new Intent("refreshAllPlugin"));
                } else if (currPage == 2) {
                    sendBroadcast(new Intent("refreshMyPlugin"));
                } else if (currPage == 3) {
                    sendBroadcast(new Intent("refreshMyPluginPackage"));
                }
            }
        });

    }

    private void InitTextView() {
        // Both views are looked up inside the plug_titlebar include, so top_back and top_text
        // resolve within that layout.
        ImageButton titlebar_left = (ImageButton) findViewById(R.id.plug_titlebar).findViewById(R.id.top_back);

        titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Broadcasts before finish(), matching onBackPressed, so both exit paths notify
                // receivers the same way.
                sendBroadcast(new Intent("userloginsuccess"));
                finish();
            }
        });
        TextView title = (TextView)findViewById(R.id.plug_titlebar).findViewById(R.id.top_text);
        title.setText("插件市场");

    }

    private void InitViewPager() {
        mPager = (ViewPager) findViewById(R.id.vPager);
        // Builds the fragments eagerly, each receiving this activity. The order of add calls sets
        // each page's position.
        mlistFragmentEntity = new ArrayList<FragmentEntity>();
        FragmentEntity fe1 = new FragmentEntity();
        fe1.setFragmentLabel("1");
        fe1.setmFragment(new RecommendPlugFragment(PlugMarketActivity.this));

        FragmentEntity fe2 = new FragmentEntity();
        fe2.setFragmentLabel("2");
        fe2.setmFragment(new AllPlugFragment(PlugMarketActivity.this));

        FragmentEntity fe3 = new FragmentEntity();
        fe3.setFragmentLabel("3");
        fe3.setmFragment(new MyPlugFragment(PlugMarketActivity.this));

        FragmentEntity fe4 = new FragmentEntity();
        fe4.setFragmentLabel("4");
        fe4.setmFragment(new MyPlugPackageFragment(PlugMarketActivity.this));

        mlistFragmentEntity.add(fe1);
        mlistFragmentEntity.add(fe2);
        mlistFragmentEntity.add(fe3);
        mlistFragmentEntity.add(fe4);
    }

    class MyViewPagerAdapter extends FragmentPagerAdapter {
        private List<FragmentEntity> mlistFragmentEntity;

        public MyViewPagerAdapter(FragmentManager fm, List<FragmentEntity> mlistFragmentEntity) {
            super(fm);
            this.mlistFragmentEntity = mlistFragmentEntity;
        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns the prebuilt fragment for the position rather than creating a new one.
            return mlistFragmentEntity.get(arg0).getmFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index within titles. With four titles, position 5 maps to 1.
            return titles[position % titles.length];
        }

        @Override
        public int getCount() {
            // The count comes from titles, not from the list, so the list must hold at least as
            // many entries as titles, or getItem fails with an index error.
            return titles.length;
        }
    }
}
