/*
 * Handles cover loading for a folder cell: when the loader starts, it fills the holder's cover
 * with light grey so a recycled cell doesn't keep showing another folder's picture, then runs the
 * default behaviour.
 */
package com.melteza.filepicker;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class FolderImageLoadListener extends SimpleImageLoadingListener {

	final FolderAdapter adapter;
	
	private final FolderViewHolder holder;

	FolderImageLoadListener( final FolderAdapter aAttachmentSavingAdapter, final FolderViewHolder aAttachmentSavingViewHolder ) {
		super();
		adapter = aAttachmentSavingAdapter;
		holder = aAttachmentSavingViewHolder;
	}

	@Override
	public void onLoadingStarted( final String url, final View view ) {
        holder.cover.setImageDrawable(new ColorDrawable(Color.parseColor("#eeeeee")));
        super.onLoadingStarted(url, view);
	}
}
