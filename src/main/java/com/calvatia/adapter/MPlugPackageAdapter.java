/*
 * Feeds each PluginPackage's name and img value to IconNameAdapter through the two methods it
 * overrides; all other list behaviour comes from that base class.
 */
package com.calvatia.adapter;

import android.content.Context;

import com.calvatia.activitys.model.PluginPackage;

import java.util.ArrayList;

/**
 * 相关插件包横向列表
 */
public class MPlugPackageAdapter extends IconNameAdapter<PluginPackage> {

	public MPlugPackageAdapter(Context context, ArrayList<PluginPackage> packages) {
		super(context, packages);
	}

	@Override
	String name(PluginPackage plugPackage) {
		return plugPackage.getName();
	}

	@Override
	String img(PluginPackage plugPackage) {
		return plugPackage.getImg();
	}
}
