/*
 * Cached row views for PreviewNodeAdapter, stored as a row's tag so recycled rows skip
 * findViewById. The byte argument is ignored and only selects the package-visible constructor.
 */
package com.melteza.filepicker;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class PreviewNodeHolder {
	ImageView icon;
	TextView name;
	RelativeLayout detail;
	TextView date;
	TextView size;
	ImageView selected;
	final PreviewNodeAdapter adapter;

	private PreviewNodeHolder(PreviewNodeAdapter adapter) {
		this.adapter = adapter;
	}

	PreviewNodeHolder(PreviewNodeAdapter adapter, byte marker) {
		this(adapter);
	}
}
