/*
 * Keeps a gallery cell's thumbnail and selection mask so GalleryAdapter can reuse them from the
 * view tag.
 */
package com.melteza.filepicker;

import android.widget.ImageView;
import android.widget.RelativeLayout;

final class GalleryViewHolder {

	final GalleryAdapter adapter;

	/**
	 * 缩略图
	 */
	ImageView imageView;

	/**
	 * 选中遮罩
	 */
	RelativeLayout selectedMask;

	GalleryViewHolder(GalleryAdapter galleryAdapter) {
		this.adapter = galleryAdapter;
	}
}
