/*
 * Holds one shared image loader and five prebuilt display option sets as static fields, so a
 * screen can pass a ready option set with each load instead of building its own. Every set caches
 * in memory and on disk. They differ in which placeholder drawable they use, whether a stub shows
 * while loading, and whether the image is drawn as a circle.
 */
package com.calvatia.activitys.imageloader.helper;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.calvatia.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderHelper
{
	/**
	 * Shared singleton from the library, taken once when this class is first loaded.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One drawable fills the empty-URI, failure and loading slots, and the circle displayer crops
	 * each bitmap round.
	 */
	public static DisplayImageOptions circleOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.fxbk).showImageOnFail(R.drawable.fxbk).showStubImage(R.drawable.fxbk).displayer(new CircleBitmapDisplayer()).build();
	public static DisplayImageOptions customOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.plug_image).showImageOnFail(R.drawable.plug_image).showStubImage(R.drawable.plug_image).build();
	public static DisplayImageOptions userHeaderCircleOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).showImageForEmptyUri(R.drawable.login_login_).showImageOnFail(R.drawable.login_login_).showStubImage(R.drawable.login_login_).displayer(new CircleBitmapDisplayer()).build();
	/**
	 * Unlike the other sets, this one sets no loading stub, only the empty-URI and failure images.
	 */
	public static DisplayImageOptions fouceOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.home_but1).showImageOnFail(R.drawable.home_but1).build();
	public static DisplayImageOptions carouselOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.loading).showImageOnFail(R.drawable.loading).showStubImage(R.drawable.loading).build();
}
