package com.melteza.filepicker;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

final class FolderImageLoadListener extends com.e.a.b.a.n {

	final FolderAdapter adapter;
	
	private final FolderViewHolder holder;

	FolderImageLoadListener( final FolderAdapter aAttachmentSavingAdapter, final FolderViewHolder aAttachmentSavingViewHolder ) {
		super();
		adapter = aAttachmentSavingAdapter;
		holder = aAttachmentSavingViewHolder;
	}

	@Override
	public void a( final String url, final View view ) {
        holder.cover.setImageDrawable(new ColorDrawable(Color.parseColor("#eeeeee")));
        super.a(url, view);
	}
}
