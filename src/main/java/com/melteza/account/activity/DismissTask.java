/*
 * Dismisses the sign activity's progress dialog, if one exists, reaching it through the
 * SignCallback that posted this task.
 */
package com.melteza.account.activity;

final class DismissTask implements Runnable {
    private final SignCallback callback;

    DismissTask(SignCallback signCallback) {
        this.callback = signCallback;
    }

    @Override
    public void run() {
        if (this.callback.activity.progressDialog != null) {
            this.callback.activity.progressDialog.dismiss();
        }
    }
}
