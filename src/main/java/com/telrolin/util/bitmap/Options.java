/*
 * Shared image display settings that cache in both memory and disk; circularOptions also draws
 * each image as a circle.
 */
package com.telrolin.util.bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 图片显示选项
 */
public class Options {
	public static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.build();
	public static DisplayImageOptions circularOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).build();
}
