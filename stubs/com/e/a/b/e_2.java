// Stand-in for the image loader's display options builder (obfuscated name).
package com.e.a.b;

import android.graphics.Bitmap;

import com.e.a.b.c.a_2;

public class e_2 {

    private final d_2 options = new d_2();

    /** Image shown while loading. */
    public e_2 a(int resId) {
        options.loadingRes = resId;
        return this;
    }

    /** Image shown for an empty uri. */
    public e_2 b(int resId) {
        options.emptyUriRes = resId;
        return this;
    }

    /** Image shown when loading fails. */
    public e_2 c(int resId) {
        options.failRes = resId;
        return this;
    }

    public e_2 b(boolean cacheInMemory) {
        options.cacheInMemory = cacheInMemory;
        return this;
    }

    public e_2 c(boolean cacheOnDisk) {
        options.cacheOnDisk = cacheOnDisk;
        return this;
    }

    public e_2 a(com.e.a.b.a.g scaleType) {
        options.scaleType = scaleType;
        return this;
    }

    /** Clears the view before loading starts. */
    public e_2 a(boolean resetViewBeforeLoading) {
        options.resetViewBeforeLoading = resetViewBeforeLoading;
        return this;
    }

    public e_2 a(Bitmap.Config config) {
        options.bitmapConfig = config;
        return this;
    }

    public e_2 a(a_2 displayer) {
        options.displayer = displayer;
        return this;
    }

    public d_2 a() {
        return options;
    }
}
