package com.calvatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatia.activitys.imageloader.helper.ImageLoaderHelper;
import com.calvatia.activitys.model.PluginPackage;
import com.calvatia.main.R;

import java.util.ArrayList;

/**
 * 相关插件包横向列表：round icon above the name, in the list's order; the screen handles
 * the taps by position.
 */
public class MPlugPackageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<PluginPackage> packages;

	public MPlugPackageAdapter(Context context, ArrayList<PluginPackage> packages) {
		inflater = LayoutInflater.from(context);
		this.packages = packages;
	}

	@Override
	public int getCount() {
		return packages.size();
	}

	@Override
	public Object getItem(int position) {
		return packages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.include_plug_item, parent, false);
			holder = new Holder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.textView = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PluginPackage plugPackage = packages.get(position);
		holder.textView.setText(plugPackage.getName());
		ImageLoaderHelper.imageLoader.displayImage(plugPackage.getImg(), holder.imageView, ImageLoaderHelper.circleOptions);
		return convertView;
	}

	class Holder {
		ImageView imageView;
		TextView textView;
	}
}
