/*
 * Holds the child views of one picker row so that they are looked up once per inflated row instead
 * of on every bind.
 */
package com.melteza.filepicker;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class FileViewHolder {
	ImageView icon;
	TextView name;
	RelativeLayout detail;
	TextView date;
	TextView size;
	ImageView selected;
	final FilePickerAdapter owner;

	FileViewHolder(FilePickerAdapter owner) {
		this.owner = owner;
	}
}
