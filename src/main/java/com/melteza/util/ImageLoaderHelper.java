/*
 * Wraps Universal Image Loader in one process-wide helper. initialize builds it once from a
 * default ImageCacheConfig, setting the thread pool, the disk and memory caches and the global
 * ImageLoader; later calls return the same instance. getInstance throws until initialize has run.
 * displayImage turns a DisplayOptions into library options on each call.
 */
package com.melteza.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载帮助类，对于ImageLoader的封装
 * 
 */
public final class ImageLoaderHelper {
	
	private static ImageLoaderHelper instance;
	private ImageLoader imageLoader;
	private ImageCacheConfig config;
	
	/**
	 * 获取实例，必须在使用之前调用 {@link #initialize(Context)}进行初始化
	 * @return ImageLoaderHelper
	 */
	public static synchronized ImageLoaderHelper getInstance() {
		if(instance == null) {
			throw new RuntimeException("Must be call initDefault(Context, File) befor!");
		}
		return instance;
	}
	
	/**
	 * 对{@link ImageLoaderHelper}进行初始化，使用默认{@link ImageCacheConfig}缓存配置信息
	 * @param context Puhsemail的上下文Context
	 * @return ImageLoaderHelper
	 */
	public static synchronized ImageLoaderHelper initialize(Context context) {
		// Once an instance exists, a later context is ignored and the first configuration stays.
		if(instance == null) {
			instance = new ImageLoaderHelper(context, new ImageCacheConfig(context, (byte) 0));
		}
		return instance;
	}
	
	private ImageLoaderHelper(Context appContext, ImageCacheConfig config) {
		// The application context is used, so the global loader does not keep the caller's
		// activity.
		Context context = appContext.getApplicationContext();
		this.config = config;
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				context.getApplicationContext())
				.threadPoolSize(config.threadCount)
				.denyCacheImageMultipleSizesInMemory();
		// Either cache is optional, and a null cache keeps the library default; disk images are
		// resized to at most screenWidth × maxHeight before saving.
		if (config.diskCache != null) {
			builder.diskCache(config.diskCache);
			builder.diskCacheExtraOptions(config.screenWidth, config.maxHeight, null);
		}
		if (config.memoryCache != null) {
			builder.memoryCache(config.memoryCache);
			builder.memoryCacheExtraOptions(config.halfWidth, config.doubleHeight);
		}
		// Initializes the library's global loader; this constructor runs once, because initialize
		// only creates the helper when none exists.
		ImageLoader.getInstance().init(builder.build());
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * 显示图片
	 * @param uri 图片路径
	 * @param imageView ImageView控件
	 * @param displayOptions 显示选项参数，{@link DisplayOptions }
	 */
	public final void displayImage(String uri, ImageView imageView, DisplayOptions displayOptions) {
		// displayOptions must not be null. failImageRes fills both the empty-uri and the fail image, and
		// ARGB_8888 is fixed whatever the options say.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(displayOptions.stubImageRes)	//正在的时候显示的默认图
				.showImageForEmptyUri(displayOptions.failImageRes)
				.showImageOnFail(displayOptions.failImageRes)
				.cacheInMemory(displayOptions.cacheInMemory) 				//在内存中缓存
				.cacheOnDisk(displayOptions.cacheOnDisk) 				//在硬盘中缓存
				.imageScaleType(displayOptions.sampleMode)
				.resetViewBeforeLoading(displayOptions.resetViewBeforeLoading)		//在加载之前将view置为背景
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(displayOptions.displayer)
				.build();
		// Options are rebuilt on every call, so changing a DisplayOptions affects only later
		// loads.
		imageLoader.displayImage(uri, imageView, options);
	}
	
	public final ImageLoader getImageLoader(){
	    return imageLoader;
	}
}
