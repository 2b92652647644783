package com.calvatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatia.activitys.imageloader.helper.ImageLoaderHelper;
import com.calvatia.activitys.model.Plugin;
import com.calvatia.main.R;

import java.util.ArrayList;

/**
 * 插件横向列表（相关插件、包含插件）：round icon above the name, in the list's order; the
 * screens handle the taps by position.
 */
public class MPlugAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Plugin> plugins;

	public MPlugAdapter(Context context, ArrayList<Plugin> plugins) {
		inflater = LayoutInflater.from(context);
		this.plugins = plugins;
	}

	@Override
	public int getCount() {
		return plugins.size();
	}

	@Override
	public Object getItem(int position) {
		return plugins.get(position);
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
		Plugin plugin = plugins.get(position);
		holder.textView.setText(plugin.getName());
		ImageLoaderHelper.imageLoader.displayImage(plugin.getImg(), holder.imageView, ImageLoaderHelper.circleOptions);
		return convertView;
	}

	class Holder {
		ImageView imageView;
		TextView textView;
	}
}
