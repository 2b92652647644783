/*
 * Full-screen screenshot viewer. onCreate reads the url list and the start index from the
 * launching intent, and PhotoAdapter turns each url into one ViewPager page. The list must be
 * stored before the adapter is attached, because getCount and instantiateItem read the screenshot
 * field that onCreate fills. Images load through the shared ImageLoaderHelper loader, which
 * onCreate sets up with default settings before any page is built.
 */
package com.calvatia.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvatia.activitys.imageloader.helper.ImageLoaderHelper;
import com.calvatia.main.R;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 插件截图大图浏览
 * Shows the screenshots ("screenshot", a list of image urls) full size, one a page, and opens
 * at the tapped one ("index"). Back closes it.
 */
public class PhotoDetailActivity extends Activity {
	private ViewPager pager;
	private ArrayList<String> screenshot;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_detail);
		ImageLoaderHelper.imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		screenshot = (ArrayList<String>) getIntent().getSerializableExtra("screenshot");
		pager = (ViewPager) findViewById(R.id.vPager);
		pager.setAdapter(new PhotoAdapter());
		// Called after setAdapter so that the index refers to a page that exists. A missing
		// "index" extra falls back to 0, the first screenshot.
		pager.setCurrentItem(getIntent().getIntExtra("index", 0));
	}

	/**
	 * One ImageView a screenshot, made when the pager needs the page and dropped when it leaves.
	 */
	class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return screenshot.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(PhotoDetailActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoaderHelper.imageLoader.displayImage(screenshot.get(position), imageView, ImageLoaderHelper.customOptions);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page views are their own keys, so a view matches its object only by identity.
			return view == object;
		}
	}
}
