/*
 * Keeps bitmaps in an LRU cache keyed by string, with capacity counted in the units sizeOf
 * returns: the layout helper's bitmap size divided by 1024.
 */
package com.melteza.filepicker;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class AttachmentBitmapCache extends LruCache<String, Bitmap> {
		final AttachmentDisplayLayout layout;
		/**
		 * 
		 * @param attachmentLayout
		 * @param maxSize :给定最大的缓存空间
		 */
		AttachmentBitmapCache( final AttachmentDisplayLayout attachmentLayout, final int maxSize ) {
			super( maxSize );
			layout = attachmentLayout;
		}
		
		/**
		 * 位图大小（KB）
		 */
		@Override
		protected final int sizeOf( final String key, final Bitmap value ) {
			// Integer division truncates, so a size of 1500 weighs 1 and any size below 1024
			// weighs 0.
			return AttachmentDisplayLayout.getBitmapSize( layout, value ) / 1024;
		}
}
