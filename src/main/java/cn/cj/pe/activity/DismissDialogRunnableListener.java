/*
 * Dialog button listener that dismisses the dialog with the stored id and then runs the stored
 * action, which must not be null.
 */
package cn.cj.pe.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class DismissDialogRunnableListener implements
		DialogInterface.OnClickListener {
	private final Activity activity;
	private final int dialogId;
	private final Runnable action;

	DismissDialogRunnableListener(Activity activity, int dialogId,
			Runnable action) {

		this.activity = activity;
		this.dialogId = dialogId;
		this.action = action;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dismiss comes first, so the action runs after the dialog is already closed.
		this.activity.dismissDialog(dialogId);
		this.action.run();
	}
}
