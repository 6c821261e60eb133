package cn.cj.pe.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class NullableDismissDialogListener implements
		DialogInterface.OnClickListener {

	private final Activity activity;
	private final int dialogId;
	private final Runnable action;

	NullableDismissDialogListener(Activity paramActivity, int paramInt,
			Runnable paramRunnable) {
		this.activity = paramActivity;
		this.dialogId = paramInt;
		this.action = paramRunnable;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// The dialog is dismissed first. Unlike DismissDialogRunnableListener, the action is
		// optional and is skipped when null.
		this.activity.dismissDialog(this.dialogId);
		if (this.action != null) {
			this.action.run();
		}
	}
}
