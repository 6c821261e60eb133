/*
 * Carries one view and image info from ImageLoader's queue through an ImageLoadTask, which fills
 * in bitmap in the background before the result is drawn.
 */
package com.huawei.tep.component.image;

import android.graphics.Bitmap;
import android.view.View;

import java.lang.ref.WeakReference;

class ImageRequest {
	/**
	 * View to show the bitmap.
	 */
	WeakReference<View> viewRef;

	/**
	 * Image info.
	 */
	IImageInfo imageInfo;

	final ImageLoader loader;

	/**
	 * Bitmap loaded.
	 */
	Bitmap bitmap;

	public ImageRequest(ImageLoader loader, View view, IImageInfo info) {
		this(loader, view, info, null);
	}

	public ImageRequest(ImageLoader loader, View view, IImageInfo imageInfo,
			Bitmap bitmap) {
		super();
		this.loader = loader;
		// Held weakly so a pending load does not keep a discarded view alive; a cleared reference
		// makes isViewReused return true and drawing is skipped.
		this.viewRef = new WeakReference<View>(view);
		this.imageInfo = imageInfo;
		this.bitmap = bitmap;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(64);
		sb.append('{');
		sb.append(imageInfo.getImageID()).append(", ");
		sb.append(viewRef.get());
		sb.append('}');

		return sb.toString();
	}
}
