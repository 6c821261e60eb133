// Stand-in for the image loader's LRU memory cache, bounded by the bitmaps' size in bytes.
package com.e.a.a.b.a;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.e.a.a.b.c;

public class a_2 implements c<String, Bitmap> {

    private final LruCache<String, Bitmap> cache;

    public a_2(int maxSizeBytes) {
        cache = new LruCache<String, Bitmap>(maxSizeBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    @Override
    public Bitmap a(String key) {
        return cache.get(key);
    }

    @Override
    public void a(String key, Bitmap value) {
        cache.put(key, value);
    }
}
