/*
 * Fills IconNameAdapter with Plugin items, taking each cell's label from getName and its icon
 * address from getImg.
 */
package com.calvatia.adapter;

import android.content.Context;

import com.calvatia.activitys.model.Plugin;

import java.util.ArrayList;

/**
 * 插件横向列表（相关插件、包含插件）
 */
public class MPlugAdapter extends IconNameAdapter<Plugin> {

	public MPlugAdapter(Context context, ArrayList<Plugin> plugins) {
		super(context, plugins);
	}

	@Override
	String name(Plugin plugin) {
		return plugin.getName();
	}

	@Override
	String img(Plugin plugin) {
		return plugin.getImg();
	}
}
