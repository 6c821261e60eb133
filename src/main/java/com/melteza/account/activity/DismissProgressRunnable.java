/*
 * Runs on the UI thread once the minimum progress display time has passed, and dismisses the grid
 * screen's progress dialog if one is still set.
 */
package com.melteza.account.activity;

final class DismissProgressRunnable implements Runnable {
    final DismissProgressTask task;

    DismissProgressRunnable(DismissProgressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.handler.activity.progressDialog != null)
            task.handler.activity.progressDialog.dismiss();
    }

}
