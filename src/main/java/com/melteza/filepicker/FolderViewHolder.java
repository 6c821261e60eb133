/*
 * Holds the three views of one folder cell, so FolderAdapter can take them back from the view tag
 * instead of finding them again on every bind.
 */
package com.melteza.filepicker;

import android.widget.ImageView;
import android.widget.TextView;

final class FolderViewHolder {
	final FolderAdapter adapter;

	ImageView cover;
	TextView nameView;
    TextView countView;

	private FolderViewHolder( final FolderAdapter aAttachmentSavingAdapter ) {
		super();
		adapter = aAttachmentSavingAdapter;
	}

	FolderViewHolder( final FolderAdapter aAttachmentSavingAdapter, final byte unused ) {
		this( aAttachmentSavingAdapter );
	}
}
