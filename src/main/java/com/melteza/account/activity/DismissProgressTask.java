/*
 * Timer task scheduled by AppRecommindHandler. It fires on the timer's thread, so it posts
 * DismissProgressRunnable to the activity's UI thread rather than touching the dialog itself.
 */
package com.melteza.account.activity;

import java.util.TimerTask;

final class DismissProgressTask extends TimerTask {
    final AppRecommindHandler handler;

    DismissProgressTask(AppRecommindHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.runOnUiThread(new DismissProgressRunnable(this));
    }
}
