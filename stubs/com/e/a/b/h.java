// Stand-in for the image loader's configuration builder (obfuscated name).
package com.e.a.b;

import android.content.Context;
import android.graphics.Bitmap;

import com.e.a.a.a.b_2;
import com.e.a.a.b.c;

public class h {

    private final g config;

    public h(Context context) {
        config = new g(context);
    }

    /** Number of loading threads. */
    public h a(int threadCount) {
        config.threadCount = Math.max(1, threadCount);
        return this;
    }

    /** Keeps one size of each image in memory: the cache key is the uri alone. */
    public h a() {
        config.oneSizePerUri = true;
        return this;
    }

    public h a(b_2 diskCache) {
        config.diskCache = diskCache;
        return this;
    }

    /** Images go to the disk cache no larger than this, in this format. */
    public h a(int maxWidth, int maxHeight, Bitmap.CompressFormat format) {
        config.diskMaxWidth = maxWidth;
        config.diskMaxHeight = maxHeight;
        config.diskFormat = format;
        return this;
    }

    public h a(c<String, Bitmap> memoryCache) {
        config.memoryCache = memoryCache;
        return this;
    }

    /** Target size for images whose view has no size yet. */
    public h a(int maxWidth, int maxHeight) {
        config.memoryMaxWidth = maxWidth;
        config.memoryMaxHeight = maxHeight;
        return this;
    }

    public h a(d_2 defaultOptions) {
        config.defaultOptions = defaultOptions;
        return this;
    }

    public g b() {
        return config;
    }
}
