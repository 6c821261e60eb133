/*
 * UI-thread runnable that replaces the add-account screen's progress dialog. An existing dialog is
 * dismissed first so only one is tracked, then a new LoadingDialog is built from the given
 * context, modality, style and title, configured and shown.
 */
package com.melteza.account.activity;

import android.content.Context;

import com.melteza.managers.dialog.LoadingDialog;

final class ShowDialogTask2 implements Runnable {
    final AddAccountActivity activity;

    private final Context context;

    private final boolean modal;

    private final int style;

    private final int titleResId;

    private final boolean cancelable;

    ShowDialogTask2(AddAccountActivity activity, Context context, boolean modal, int style, int titleResId, boolean cancelable) {
        this.activity = activity;
        this.context = context;
        this.modal = modal;
        this.style = style;
        this.titleResId = titleResId;
        this.cancelable = cancelable;
    }

    @Override
    public void run() {
        try {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            activity.progressDialog = new LoadingDialog(context, modal, style, titleResId);
            activity.progressDialog.setCancelable(cancelable);
            // A modal dialog cannot be closed by touching outside it; a non-modal one can.
            activity.progressDialog.setCanceledOnTouchOutside(!modal);
            activity.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
