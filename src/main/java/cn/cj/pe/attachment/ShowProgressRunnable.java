/*
 * Shows the upload activity's progress dialog when show is true, creating it only once and making
 * it non-cancellable. When show is false it does nothing, and any exception from creating or
 * showing the dialog is ignored.
 */
package cn.cj.pe.attachment;

import com.melteza.managers.dialog.SizedDialog;

final class ShowProgressRunnable implements Runnable {

	private final boolean show;
	final AttachmentUploadActivity activity;

	ShowProgressRunnable(AttachmentUploadActivity activity, boolean show) {
		this.activity = activity;
		this.show = show;
	}

	@Override
	public final void run() {
		if (show) {
			try {
				// The dialog is kept on the activity and reused, so repeated shows do not stack up
				// new dialogs.
				if (this.activity.progressDialog == null) {
					this.activity.progressDialog = new SizedDialog(activity);
					this.activity.progressDialog.setCancelable(false);
					this.activity.progressDialog.setCanceledOnTouchOutside(false);
				}
				this.activity.progressDialog.show();
			} catch (Exception e) {
			}
		}
	}
}
