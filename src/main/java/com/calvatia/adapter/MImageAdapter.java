/*
 * Turns a list of screenshot urls into image cells. A layout is inflated only when no recycled
 * view is offered, and each url loads with the shared customOptions.
 */
package com.calvatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvatia.activitys.imageloader.helper.ImageLoaderHelper;
import com.calvatia.main.R;

import java.util.ArrayList;

/**
 * 插件截图横向列表：one image a screenshot url, in the list's order; a tap (handled by the
 * screen) opens the screenshots full size.
 */
public class MImageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> images;

	public MImageAdapter(Context context, ArrayList<String> images) {
		inflater = LayoutInflater.from(context);
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id, so an id stays tied to its screenshot only while the list is not
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plug_image_item, parent, false);
		}
		// Looked up on every call, recycled or not. displayImage then loads this position's url
		// into the view, replacing what a reused cell showed before.
		imageView = (ImageView) convertView.findViewById(R.id.image);
		ImageLoaderHelper.imageLoader.displayImage(images.get(position), imageView, ImageLoaderHelper.customOptions);
		return convertView;
	}
}
