/*
 * Paints a gallery cell's thumbnail light grey as soon as the image loader starts on it, so a
 * recycled cell never shows its old photo while the new one loads; otherwise it keeps the default
 * listener behaviour.
 */
package com.melteza.filepicker;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 缩略图加载回调
 * 
 * 
 */
final class GalleryImageLoadListener extends SimpleImageLoadingListener {

	final GalleryAdapter adapter;

	private final GalleryViewHolder holder;

	GalleryImageLoadListener(GalleryAdapter galleryAdapter,
			GalleryViewHolder galleryViewHolder) {
		this.adapter = galleryAdapter;
		this.holder = galleryViewHolder;
	}

	/**
	 * 先显示灰色占位图
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		holder.imageView.setImageDrawable(new ColorDrawable(Color.parseColor("#eeeeee")));
		super.onLoadingStarted(imageUri, view);
	}
}
