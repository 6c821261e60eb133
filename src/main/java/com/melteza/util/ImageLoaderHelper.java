package com.melteza.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.e.a.b.d_2;
import com.e.a.b.e_2;
import com.e.a.b.f_2;
import com.e.a.b.h;

/**
 * 图片加载帮助类，对于ImageLoader的封装
 * 
 */
public final class ImageLoaderHelper {
	
	/**
	 * Created once by initialize and then reused; getInstance throws until initialize has run.
	 */
	private static ImageLoaderHelper instance;
	private f_2 imageLoader;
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
		// Later calls return the first instance, and their context is ignored.
		if(instance == null) {
			instance = new ImageLoaderHelper(context, new ImageCacheConfig(context, (byte) 0));
		}
		return instance;
	}
	
	private ImageLoaderHelper(Context appContext, ImageCacheConfig config) {
		// Only the application context is kept, so this singleton does not hold on to a caller's
		// Activity.
		Context context = appContext.getApplicationContext();
		this.config = config;
		h builder = new h(
				context.getApplicationContext())
				.a(config.threadCount)
				.a();
		// Disk-cache settings are applied only when the config supplies a disk cache; memory
		// settings below follow the same rule.
		if (config.diskCache != null) {
			builder.a(config.diskCache);
			builder.a(config.screenWidth, config.maxHeight, config.compressFormat);
		}
		if (config.memoryCache != null) {
			builder.a(config.memoryCache);
			builder.a(config.halfWidth, config.doubleHeight);
		}
		f_2.a().a(builder.b());
		imageLoader = f_2.a();
	}
	
	/**
	 * 显示图片
	 * @param uri 图片路径
	 * @param imageView ImageView控件
	 * @param displayOptions 显示选项参数，{@link DisplayOptions }
	 */
	public final void displayImage(String uri, ImageView imageView, DisplayOptions displayOptions) {
		// displayOptions must not be null. failImageRes fills both the b and c slots, and
		// ARGB_8888 is fixed whatever the options say.
		d_2 options = new e_2()
				.a(displayOptions.stubImageRes)	//正在的时候显示的默认图
				.b(displayOptions.failImageRes)
				.c(displayOptions.failImageRes)
				.b(displayOptions.cacheInMemory) 				//在内存中缓存
				.c(displayOptions.cacheOnDisk) 				//在硬盘中缓存
				.a(displayOptions.sampleMode)
				.a(displayOptions.resetViewBeforeLoading)		//在加载之前将view置为背景
				.a(Bitmap.Config.ARGB_8888)
				.a(displayOptions.decoder)
				.a();
		imageLoader.a(uri, imageView, options);
	}
	
	public final f_2 getImageLoader(){
	    return imageLoader;
	}
}
