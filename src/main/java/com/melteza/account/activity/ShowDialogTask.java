/*
 * Replaces the login activity's progress dialog with a new LoadingDialog built from the captured
 * settings and shows it. Any exception while dismissing, building or showing is caught and not
 * rethrown, which can leave progressDialog pointing at a dialog that was never shown.
 */
package com.melteza.account.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.melteza.managers.dialog.LoadingDialog;

final class ShowDialogTask implements Runnable {
    final AccountLoginActivity activity;
    private final Context context;
    private final DialogInterface.OnCancelListener cancelListener;
    private final boolean cancelable;
    private final boolean canceledOnTouchOutside;
    private final int res;
    private final int resId;

    ShowDialogTask(AccountLoginActivity activity, Context context, boolean canceledOnTouchOutside, int res, int resId, DialogInterface.OnCancelListener onCancelListener, boolean cancelable) {
        this.activity = activity;
        this.context = context;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.res = res;
        this.resId = resId;
        this.cancelListener = onCancelListener;
        this.cancelable = cancelable;
    }

    @Override
    public void run() {
        try {
            // The old dialog is dismissed before the field is overwritten; otherwise it would stay
            // on screen with no reference left to close it.
            if (this.activity.progressDialog != null) {
                this.activity.progressDialog.dismiss();
            }
            this.activity.progressDialog = new LoadingDialog(this.context, this.canceledOnTouchOutside, this.res, this.resId);
            this.activity.progressDialog.setOnCancelListener(this.cancelListener);
            this.activity.progressDialog.setCancelable(this.cancelable);
            this.activity.progressDialog.setCanceledOnTouchOutside(!this.canceledOnTouchOutside);
            this.activity.progressDialog.show();
        } catch (Exception ex) {
            String show = "showdialog\u5f02\u5e38\u4e86" + ex.getMessage();
        }
    }
}
