/*
 * Main-thread handler for the recommendation grid screen. Code 0 installs a new grid adapter and
 * dismisses the progress dialog once at least one second has passed since startTime. Code 1
 * refreshes the current adapter, and code 2 shows the service error.
 */
package com.melteza.account.activity;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;

final class AppRecommindHandler extends Handler {
    final AppRecommindActivity activity;

    AppRecommindHandler(AppRecommindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        long timeSpan = 1000;
        switch (msg.what) {
            case 0:
                if (activity.appGrid != null)
                    activity.appGrid.setAdapter(new AppGridAdapter(activity));
                // Dismissal is delayed by the remaining time, so the dialog stays up for at least
                // 1000 ms. For example, data arriving 300 ms after startTime schedules dismissal
                // 700 ms later.
                long span = System.currentTimeMillis() - activity.startTime;
                if (span > timeSpan) {
                    if (activity.progressDialog != null)
                        activity.progressDialog.dismiss();
                } else {
                    // The Timer runs its task on its own thread, so DismissProgressTask must post
                    // back to the UI thread before touching the dialog.
                    Timer timer = new Timer();
                    timer.schedule(new DismissProgressTask(this), timeSpan - span);
                }
                break;
            case 1:
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                AppRecommindActivity.showServiceError(activity, activity);
                break;
        }
    }

}
