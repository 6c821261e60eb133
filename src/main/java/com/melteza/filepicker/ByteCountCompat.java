package com.melteza.filepicker;

/**
 * Marks the API 12 branch of AttachmentDisplayLayout.getBitmapSize, where Bitmap.getByteCount
 * gives the size; it holds nothing.
 */
final class ByteCountCompat {
	ByteCountCompat(AttachmentDisplayLayout layout, byte b) {
	}
}
