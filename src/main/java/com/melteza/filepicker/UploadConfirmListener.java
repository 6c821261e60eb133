/*
 * Confirm-button handler for the upload picker: calls confirmSelection on the activity only when
 * at least one attachment is selected.
 */
package com.melteza.filepicker;

import android.view.View;

final class UploadConfirmListener implements View.OnClickListener {
	final AttachmentUploadActivity activity;

	UploadConfirmListener(AttachmentUploadActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void onClick(View view) {
		if (activity.selectedAttachments.size() != 0) {
			AttachmentUploadActivity.confirmSelection(activity);
		}
	}
}
