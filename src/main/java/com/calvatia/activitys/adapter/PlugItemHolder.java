/*
 * Caches one plug row's child views so the adapters skip findViewById when a row is recycled.
 */
package com.calvatia.activitys.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class PlugItemHolder {
	public ImageView imgIcon;
	public TextView name; // plug name
	public ImageView isVip;
	public ImageView isFree;
	public TextView desc;
	public ImageView state;
}
