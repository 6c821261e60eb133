/*
 * Cached row views for UploadAttachmentAdapter, kept as a row's tag so recycled rows skip lookups.
 * The package constructor's byte argument is ignored and just delegates to the private one.
 */
package com.melteza.filepicker;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class UploadItemHolder {
	ImageView icon;
	TextView name;
	RelativeLayout detail;
	TextView date;
	TextView size;
	ImageView selected;
	final UploadAttachmentAdapter adapter;

	private UploadItemHolder(UploadAttachmentAdapter uploadAttAdapter) {
		adapter = uploadAttAdapter;
	}

	UploadItemHolder(UploadAttachmentAdapter uploadAttAdapter, byte marker) {
		this(uploadAttAdapter);
	}
}
