package com.melteza.util;

/**
 * ImageLoader显示的可选项的封装
 */
public final class DisplayOptions {
	
	static final com.e.a.b.c.a_2 bitmapDisplayer = new com.e.a.b.c.e();
	@SuppressWarnings("unused")
	private static final com.e.a.b.c.a_2 roundedDisplayer = new com.e.a.b.c.b_2();
	@SuppressWarnings("unused")
	private static final com.e.a.b.c.a_2 fadeDisplayer = new com.e.a.b.c.c();
	
	/**
	 * Final, so every instance samples with IN_SAMPLE_POWER_OF_2.
	 */
	final com.e.a.b.a.g sampleMode = com.e.a.b.a.g.IN_SAMPLE_POWER_OF_2;			//采样模式,默认是IN_SAMPLE_POWER_OF_2
	public  boolean cacheInMemory = true;					//是否在内存中缓存
	public  boolean cacheOnDisk = true;						//是否在硬盘中缓存
	public  boolean resetViewBeforeLoading = false;			//在加载之前重置view
	/**
	 * 0 is never a valid Android resource id.
	 */
	public  int stubImageRes = 0;							//链接地址为空或者图片正在加载时显示的图片
	public  int failImageRes = 0;								//链接地址有问题或者加载图片失败时显示的图片
	com.e.a.b.c.a_2 decoder = new com.e.a.b.c.e();

	private DisplayOptions() {}

	/**
	 * The byte argument is unused; it only gives this package a way to construct.
	 */
	DisplayOptions(byte b) {
		this();
	}
}
