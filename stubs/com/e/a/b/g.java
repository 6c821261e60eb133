// Stand-in for the image loader's configuration (obfuscated name); built by h.
package com.e.a.b;

import android.content.Context;
import android.graphics.Bitmap;

import com.e.a.a.a.b_2;
import com.e.a.a.b.c;

public final class g {

    final Context context;
    int threadCount = 3;
    boolean oneSizePerUri;
    b_2 diskCache;
    int diskMaxWidth;
    int diskMaxHeight;
    Bitmap.CompressFormat diskFormat;
    c<String, Bitmap> memoryCache = new com.e.a.a.b.a.d();
    int memoryMaxWidth;
    int memoryMaxHeight;
    d_2 defaultOptions = new d_2();

    g(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
