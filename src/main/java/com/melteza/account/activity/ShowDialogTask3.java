/*
 * Replaces the activity's loading dialog: dismisses any existing one, then builds a new
 * LoadingDialog from the given context, icon and message and shows it.
 */
package com.melteza.account.activity;

import android.content.Context;

import com.melteza.managers.dialog.LoadingDialog;

final class ShowDialogTask3 implements Runnable {

	private final Context context;
	private final boolean modal;
	private final int iconRes;
	private final int messageRes;
	private final boolean cancelable;
	final OperationSetupActivity activity;

	ShowDialogTask3(OperationSetupActivity activity, Context context,
			boolean modal, int iconRes, int messageRes, boolean cancelable) {
		this.activity = activity;
		this.context = context;
		this.modal = modal;
		this.iconRes = iconRes;
		this.messageRes = messageRes;
		this.cancelable = cancelable;
	}

	@Override
	public final void run() {
		try {
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
			activity.loadingDialog = new LoadingDialog(
					this.context, modal, iconRes,
					this.messageRes);
			activity.loadingDialog.setCancelable(cancelable);
			// A modal dialog ignores touches outside it, while a non-modal one is cancelled by
			// them.
			activity.loadingDialog
					.setCanceledOnTouchOutside(!this.modal);
			activity.loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
