/*
 * Confirm-button handler: calls the activity's confirmSelection only when at least one file name
 * is selected; with none, the tap does nothing.
 */
package com.melteza.filepicker;

import android.view.View;

final class FilePickerConfirmListener implements View.OnClickListener {
	final FilePickerActivity activity;

	FilePickerConfirmListener(FilePickerActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void onClick(View view) {
		if (activity.selectedNames.size() != 0)
			FilePickerActivity.confirmSelection(activity);
	}
}
