package com.rentenex.android.view.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * Subclasses adjust each row in iniview after SimpleAdapter has done its binding, so anything
 * iniview sets wins over the binder.
 */
public abstract class YFBaseAdapter extends SimpleAdapter {
	private Context context;

	FinalBitmap bitmapUtils;
	public YFBaseAdapter(Context paramContext,
			List<? extends Map<String, ?>> paramList, int paramInt,
			String[] paramArrayOfString, int[] paramArrayOfInt) {
		super(paramContext, paramList, paramInt, paramArrayOfString,
				paramArrayOfInt);
		this.context = paramContext;
		this.data = paramList;
		// Package-visible so that HtmlViewBinder can load String image values through it.
		bitmapUtils = FinalBitmap.create(context);
	}

	private List<? extends Map<String, ?>> data;

	public abstract void iniview(View paramView, int paramInt,
			List<? extends Map<String, ?>> paramList);

	public int getCount() {
		return this.data.size();
	}

	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		View localView = super.getView(paramInt, paramView, paramViewGroup);
		iniview(localView, paramInt, this.data);
		return localView;
	}

	/**
	 * Must be called explicitly. Until then SimpleAdapter uses its default binding.
	 */
	public void setViewBinder() {
		super.setViewBinder(new HtmlViewBinder(this));
	}


}
