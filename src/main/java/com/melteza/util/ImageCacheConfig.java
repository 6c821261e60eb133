/*
 * Derives image-loading limits from the device when constructed. Sizes come from the display
 * metrics, a thread count from the CPU core count, and an LRU memory cache is sized from the app's
 * memory class. The memory cache and PNG compress format are package-private fields for other
 * classes in this package.
 */
package com.melteza.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

import java.io.File;

/**
 * 图片缓存的配置类
 *
 */
public final class ImageCacheConfig {
    DiskCache diskCache;
    /** 屏幕宽的一半 */
    public int halfWidth;
    /** 最大高度 */
    public int doubleHeight;
    /** 屏幕宽 */
    public int screenWidth;
    /** 最大高 */
    public int maxHeight;
    /** 内核数量*8 */
    public int threadCount;
    /** 内存缓存大小的除数 */
    public int memoryDivisor;
    MemoryCache memoryCache;
    Bitmap.CompressFormat compressFormat;

    private ImageCacheConfig(Context context) {
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.maxHeight = context.getResources().getDisplayMetrics().heightPixels;
        this.halfWidth = (screenWidth / 2);
        this.doubleHeight = (maxHeight * 2);
        // maxHeight first holds the screen height and is then overwritten with twice that value.
        // For example, a 1080x1920 screen gives halfWidth 540, with doubleHeight and maxHeight
        // both 3840.
        this.maxHeight = doubleHeight;
        this.threadCount = countCpuCores() * 8;
        this.memoryDivisor = 4;
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        final boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = am.getMemoryClass();
        // The large memory class is used only when the manifest requests a large heap and the API
        // level provides getLargeMemoryClass.
        if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            memoryClass = am.getLargeMemoryClass();
        }
        final int availableMemory = memoryClass;
        // The cache gets a quarter of the memory class in megabytes, capped at 12. A class of 64
        // gives min(12, 16) = 12 MB = 12582912 bytes; a class of 32 gives 8 MB.
        final int memoryCacheSize = 1024 * 1024 * Math.min(12, availableMemory / this.memoryDivisor);
        this.memoryCache = new LruMemoryCache(memoryCacheSize);
        this.compressFormat = Bitmap.CompressFormat.PNG;
    }

    ImageCacheConfig(Context context, byte b) {
        this(context);
    }

    /** 获取Cpu的数量 */
    private int countCpuCores() {
        int cores;
        try {
            // listFiles returns null when the directory cannot be read. The resulting exception,
            // like any other, counts as one core, and Math.max keeps the result at least 1.
            cores = new File("/sys/devices/system/cpu/").listFiles(new CpuFileFilter(this)).length;
        } catch (Exception e) {
            cores = 1;
        }
        return Math.max(1, cores);
    }
}
