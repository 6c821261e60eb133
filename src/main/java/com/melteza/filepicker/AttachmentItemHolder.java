/*
 * Per-row view references filled in by AttachmentDisplayAdapter.getView and stored as the row's
 * tag.
 */
package com.melteza.filepicker;

import android.widget.ImageView;
import android.widget.TextView;

final class AttachmentItemHolder {
	ImageView thumbnail;
	TextView sizeView;
	ImageView deleteButton;
	TextView nameView;
	final AttachmentDisplayLayout layout;

	AttachmentItemHolder(AttachmentDisplayLayout attDisplayLayout) {
		layout = attDisplayLayout;
	}
}
