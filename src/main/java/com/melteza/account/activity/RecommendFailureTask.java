/*
 * Runs on the UI thread when a page request returned a non-OK status or no JSON. It dismisses the
 * loading dialog. For pages other than 0, it hides the footer spinner, shows the footer text and
 * stops the animation, so the footer can be tapped to retry.
 */
package com.melteza.account.activity;

import android.view.View;

final class RecommendFailureTask implements Runnable {
    final FetchRecommendListTask task;

    private final int page;

    RecommendFailureTask(FetchRecommendListTask task, int page) {
        this.task = task;
        this.page = page;
    }

    @Override
    public void run() {
        if (task.activity.loadingDialog != null) {
            task.activity.loadingDialog.dismiss();
        }
        if (page != 0) {
            task.activity.footerIcon.setVisibility(View.GONE);
            task.activity.footerText.setVisibility(View.VISIBLE);
            if (task.activity.loadingAnimation != null && task.activity.loadingAnimation.isRunning()) {
                task.activity.loadingAnimation.stop();
            }
        }
    }
}
