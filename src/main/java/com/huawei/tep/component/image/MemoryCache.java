/*
 * Bitmap cache bounded by an approximate byte total. put adds each bitmap's row bytes times its
 * height to size, and checkSize evicts the least recently accessed entries until size drops below
 * limit. The shared default instance allows 1 MiB.
 */
package com.huawei.tep.component.image;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
	private static final String TAG = "MemoryCache";
	public static MemoryCache DEFAULT_CACHE = new MemoryCache(1024 * 1024);

	/**
	 * Access order (third argument true) moves an entry to the end on get, so iteration starts at
	 * the least recently used.
	 */
	private Map<String, Bitmap> cache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(32, 0.75f, true));

	private long size = 0;

	private long limit;

	public MemoryCache(long sizeLimit) {
		limit = sizeLimit;
	}

	private void checkSize() {
		// For example, with limit 1048576 and size 1200000, the oldest entries are removed one by
		// one until size falls below the limit. This can remove the newest entry too, if it alone
		// still exceeds the limit.
		if (size >= limit) {
			synchronized (cache) {
				Iterator<Map.Entry<String, Bitmap>> iterator = cache.entrySet().iterator();
				while (iterator.hasNext() && size >= limit) {
					Map.Entry<String, Bitmap> entry = iterator.next();
					size -= getSizeInBytes(entry.getValue());
					iterator.remove();
				}
			}

			String msg = "Clean cache. New size=" + size + ", length=" + cache.size();
		}
	}

	private long getSizeInBytes(Bitmap bitmap) {
		return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
	}

	public void clear() {
		cache.clear();
		size = 0;
	}

	public Bitmap get(String id) {
		return cache.get(id);
	}

	public synchronized void put(String id, Bitmap bitmap) {
		try {
			Bitmap original = cache.get(id);
			// Putting the same bitmap again, or a null one, changes nothing, so its bytes are
			// never counted twice.
			if (original == bitmap || bitmap == null) {
				return;
			}
			if (original != null) {
				size -= getSizeInBytes(original);
			}
			cache.put(id, bitmap);
			size += getSizeInBytes(bitmap);

			checkSize();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	public void remove(String id) {
		synchronized (this) {
			size -= getSizeInBytes(cache.remove(id));
		}
	}

	public void setLimit(long new_limit) {
		limit = new_limit;
	}
}
