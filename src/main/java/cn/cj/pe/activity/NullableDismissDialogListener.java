/*
 * Dialog button listener that dismisses the dialog with the stored id and then runs the action if
 * one was given. A null action only closes the dialog.
 */
package cn.cj.pe.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class NullableDismissDialogListener implements
		DialogInterface.OnClickListener {

	private final Activity activity;
	private final int dialogId;
	private final Runnable action;

	NullableDismissDialogListener(Activity activity, int dialogId,
			Runnable action) {
		this.activity = activity;
		this.dialogId = dialogId;
		this.action = action;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.dismissDialog(this.dialogId);
		if (this.action != null) {
			this.action.run();
		}
	}
}
