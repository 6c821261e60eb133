// Stand-in for the image loader's weak memory cache: bitmaps stay while something else holds them.
package com.e.a.a.b.a;

import android.graphics.Bitmap;

import com.e.a.a.b.c;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class d implements c<String, Bitmap> {

    private final Map<String, WeakReference<Bitmap>> map = new HashMap<String, WeakReference<Bitmap>>();

    @Override
    public synchronized Bitmap a(String key) {
        WeakReference<Bitmap> ref = map.get(key);
        return ref == null ? null : ref.get();
    }

    @Override
    public synchronized void a(String key, Bitmap value) {
        map.put(key, new WeakReference<Bitmap>(value));
    }
}
