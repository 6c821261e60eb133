/*
 * Holds the per-request settings that ImageLoaderHelper.displayImage copies, field by field, into
 * Universal Image Loader options. Callers can change the public flags and image resources, while
 * the sampling mode is fixed and the displayer starts as a plain one. The constructors are private
 * or package-level, so instances are made only inside this package.
 */
package com.melteza.util;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * ImageLoader显示的可选项的封装
 */
public final class DisplayOptions {
	
	static final BitmapDisplayer bitmapDisplayer = new SimpleBitmapDisplayer();
	@SuppressWarnings("unused")
	private static final BitmapDisplayer roundedDisplayer = new RoundedBitmapDisplayer(10);
	@SuppressWarnings("unused")
	private static final BitmapDisplayer fadeDisplayer = new FadeInBitmapDisplayer(500);
	
	/**
	 * Final, so every request samples with power-of-two downscaling.
	 */
	final ImageScaleType sampleMode = ImageScaleType.IN_SAMPLE_POWER_OF_2;			//采样模式,默认是IN_SAMPLE_POWER_OF_2
	public  boolean cacheInMemory = true;					//是否在内存中缓存
	public  boolean cacheOnDisk = true;						//是否在硬盘中缓存
	public  boolean resetViewBeforeLoading = false;			//在加载之前重置view
	public  int stubImageRes = 0;							//链接地址为空或者图片正在加载时显示的图片
	public  int failImageRes = 0;								//链接地址有问题或者加载图片失败时显示的图片
	BitmapDisplayer displayer = new SimpleBitmapDisplayer();

	private DisplayOptions() {}

	/**
	 * The byte argument is ignored; it only gives package code a constructor it can reach.
	 */
	DisplayOptions(byte b) {
		this();
	}
}
