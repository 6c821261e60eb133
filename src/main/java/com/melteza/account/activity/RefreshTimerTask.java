/*
 * Timer task that calls the grid activity's requestRecommendList with 1 on the timer's thread.
 */
package com.melteza.account.activity;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
    final AppRecommindActivity activity;

    RefreshTimerTask(AppRecommindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.requestRecommendList(1);
    }
}
