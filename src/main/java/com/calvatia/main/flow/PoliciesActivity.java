/*
 * Shows the policy list for one flow step under a rotating ad banner, and opens a detail screen
 * for a tapped policy. onCreate reads the intent extras and binds the views, then starts two
 * independent network requests. The policies response fills the list through PoliciesAdapter, and
 * the ads response builds the banner pager and one indicator dot per ad. The policies and
 * mobileAdServices fields are shared by those callbacks, the adapter and the listeners. The
 * banner's auto-scroll stops in onPause and restarts in onResume.
 */
package com.calvatia.main.flow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.widget.viewpager.AutoScrollViewPager;
import com.calvatia.activitys.model.HPPFlowPolicies;
import com.calvatia.activitys.model.HomePageFlowStep;
import com.calvatia.activitys.model.MobileAdService;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.main.adpater.ImagePagerAdapter;
import com.calvatia.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * 程序会用到的Activity
 * 
 * 
 */
public class PoliciesActivity extends CommonActivity {

	private ListView listView ;
	private PoliciesAdapter adapter ;
	
	/**
	 * Parsed from the policies response; the adapter and the item click handler both index it by
	 * the same list position.
	 */
	private List<HPPFlowPolicies> policies ;
	private HomePageFlowStep step ;
	/**
	 * Plugin id from the extras, sent with the ad request.
	 */
	private String pluginid ;
	private String name ;
	
	private AutoScrollViewPager viewPager ;
	private LinearLayout dotLayout ;
	private RelativeLayout adLayout ;
	/**
	 * Indicator dots in the same order as the ads, rebuilt on every fillAdapter call.
	 */
	private List<View> dotViewsList = new ArrayList<View>();
	/**
	 * Null until the ad response is parsed, so onPageSelected checks it before taking its size.
	 */
	private List<MobileAdService> mobileAdServices ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_policies);
		// Extras are read first because loadPolicies needs step and loadADImage needs pluginid,
		// and views are bound before either request so that the callbacks have views to fill.
		getExtra();
		findView();
		loadPolicies();
		loadADImage();
		addListener();
	}
	
	private void getExtra(){
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			pluginid = bundle.getString("pluginid");
			step = (HomePageFlowStep) bundle.getSerializable("step");
			name = bundle.getString("setpName");
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// viewPager is bound in onCreate, which runs before any onPause or onResume.
		viewPager.stopAutoScroll();
	}

	public void onResume() {
		super.onResume(); 
		viewPager.startAutoScroll();
	}
	
	private void findView(){
		findTitle();
		listView= (ListView) findViewById(R.id.list);
		viewPager = (AutoScrollViewPager) findViewById(R.id.auto_scroll_viewpager);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
	}

	
	/**
	 * Called only with a non-empty list, so the size used in the modulo below is never zero.
	 */
	private void fillAdapter(List<MobileAdService> mobileAdService) {
		viewPager.setAdapter(new ImagePagerAdapter(PoliciesActivity.this, mobileAdService).setInfiniteLoop(true));
        viewPager.setInterval(3000);
        viewPager.startAutoScroll();
        // A large starting index leaves room to swipe backward with the infinite loop on; a
        // multiple of the ad count shows the first ad. onPageSelected reduces any index to an ad
        // index with modulo.
        viewPager.setCurrentItem(1000 - 1000 % mobileAdService.size());
        
        // 动态添加点
        dotLayout.removeAllViews();
        // Clearing both the layout and the list keeps dot i matched to ad i if ads are loaded
        // again.
        dotViewsList.clear();
        int count = mobileAdService.size();
        for(int i = 0; i < count; i++) {
        	ImageView dotView = new ImageView(PoliciesActivity.this);
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        	params.leftMargin = 4;
        	params.rightMargin = 4;
        	dotLayout.addView(dotView, params);
        	dotViewsList.add(dotView);
        }
        
        // 默认选中第一个点
        count = dotViewsList.size();
        for(int i = 0; i < count; i++) {
        	if(i == 0) {
        		dotViewsList.get(0).setBackgroundResource(R.drawable.dot_selected);
        	} else {
        		dotViewsList.get(i).setBackgroundResource(R.drawable.dot_unselected);
        	}
        }
	}
	
	/**
	 * 添加监听 
	 */
	private void addListener(){
		/**  左上角返回*/
		top_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PoliciesActivity.this.finish();
			}
		});
		// name comes from the setpName extra and is also passed on to the detail screen.
		top_text.setText(name+"政策");	
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			public void onPageSelected(int position) {
				if(mobileAdServices != null && mobileAdServices.size() > 0) {
					// With 4 ads, page 1002 gives pos 2, so the third dot is highlighted; dots and
					// ads share the same order.
					int pos = position % mobileAdServices.size();
					int count = dotViewsList.size();
		        	for(int i = 0; i < count; i++) {
		        		if(i == pos) {
		        			dotViewsList.get(pos).setBackgroundResource(R.drawable.dot_selected);
		        		} else {
		        			dotViewsList.get(i).setBackgroundResource(R.drawable.dot_unselected);
		        		}
		        	}	
				}
			}
		});
		/** 条目点击监听*/
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PoliciesActivity.this,PoliciesDetailActivity.class) ;
				// The tapped position is the same index the adapter used for policies, so the
				// row's own policy is passed on.
				intent.putExtra("policies", (Serializable)policies.get(position));
				intent.putExtra("name", name);
				startActivity(intent);
			}
		});
	}
	
	private void loadADImage(){
		BaseNetInterface.getMobileAdService(this, pluginid,  new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, org.json.JSONArray response) {
				try{
					LogUtil.getLogger().d(response.toString());
					// fastjson maps each element of the response array to a MobileAdService.
					mobileAdServices = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), MobileAdService.class);
				    if(mobileAdServices!=null && mobileAdServices.size()>0){
				    	fillAdapter(mobileAdServices);
				    	adLayout.setVisibility(View.VISIBLE);
				    }else{
				    	// With no ads, the whole ad area is hidden rather than showing an empty
				    	// pager.
				    	adLayout.setVisibility(View.GONE);
				    }	
				}catch(Exception e){
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			};
		});
	}
	
	private void loadPolicies(){
		BaseNetInterface.getFlowPolicies(this, step.getId(), new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, org.json.JSONArray response) {
				try{
					LogUtil.getLogger().d(response.toString());
					policies = com.alibaba.fastjson.JSONArray.parseArray(response.toString(),HPPFlowPolicies.class);	
					// The adapter is created only after policies is set, because getCount and
					// getView read it directly.
					adapter = new PoliciesAdapter();
					listView.setAdapter(adapter);
				}catch(Exception e){
				}
				super.onSuccess(statusCode, headers, response);
			};
		});
	}
	
	/**
	 * 政策Adapter
	 */
	class PoliciesAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(PoliciesActivity.this);
		/**
		 * Colour bars cycle through these by row: position 5 uses colors[5 % 4], which is
		 * colors[1].
		 */
		private int[] colors = {0xFF37ADF7,0xFF8178E1,0xFFF3953B,0xFF7E9938};

		@Override
		public int getCount() {
			return policies.size();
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
			PoliciesActivity.Holder holder = null;
			if(convertView == null) {
				// New rows cache their child views in a Holder tag, and recycled rows reuse that
				// tag instead of searching again.
				convertView = inflater.inflate(R.layout.activity_flow_policies_item, null);
				holder = new PoliciesActivity.Holder();
				holder.name = (TextView) convertView.findViewById(R.id.college_name);
				holder.dis = (TextView) convertView.findViewById(R.id.college_dis);
				holder.image = (ImageView) convertView.findViewById(R.id.color_bar);
				convertView.setTag(holder);
			} else {
				holder = (PoliciesActivity.Holder) convertView.getTag();
			}

			holder.name.setText(policies.get(position).getTitle());
			// The policy content is HTML, so it is converted to plain text before being shown in
			// the row.
			holder.dis.setText(Html.fromHtml(policies.get(position).getContent()).toString());
			
			holder.image.setBackgroundColor(colors[position % colors.length]);
			return convertView;
		}
	}
	
	class Holder {
		TextView name ;
		TextView dis ;
		ImageView image ;
	}
}
