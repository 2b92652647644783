/*
 * SimpleAdapter base that lets subclasses adjust each row through the iniview hook. It holds the
 * FinalBitmap that HtmlViewBinder uses to load images from strings.
 */
package com.rentenex.android.view.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public abstract class YFBaseAdapter extends SimpleAdapter {
	private Context context;

	FinalBitmap bitmapUtils;
	public YFBaseAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from,
				to);
		this.context = context;
		this.data = data;
		bitmapUtils = FinalBitmap.create(context);
	}

	private List<? extends Map<String, ?>> data;

	public abstract void iniview(View view, int position,
			List<? extends Map<String, ?>> data);

	public int getCount() {
		return this.data.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// SimpleAdapter first inflates or reuses the row and binds the mapped fields, so iniview
		// sees views that are already bound.
		View view = super.getView(position, convertView, parent);
		iniview(view, position, this.data);
		return view;
	}

	public void setViewBinder() {
		// HtmlViewBinder applies only once this is called.
		super.setViewBinder(new HtmlViewBinder(this));
	}


}
