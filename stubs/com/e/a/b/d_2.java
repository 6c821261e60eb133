// Stand-in for the image loader's display options (obfuscated name); built by e_2.
package com.e.a.b;

import android.graphics.Bitmap;

import com.e.a.b.c.a_2;

public final class d_2 {

    int loadingRes;
    int emptyUriRes;
    int failRes;
    boolean cacheInMemory;
    boolean cacheOnDisk;
    com.e.a.b.a.g scaleType = com.e.a.b.a.g.IN_SAMPLE_POWER_OF_2;
    boolean resetViewBeforeLoading;
    Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    a_2 displayer = new com.e.a.b.c.e();

    d_2() {
    }
}
