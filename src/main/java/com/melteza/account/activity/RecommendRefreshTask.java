/*
 * Reloads the installed-package map with AppRecommendActivity.getUserPackages and redraws the
 * list. Row buttons then switch between open and download to match the packages now installed.
 */
package com.melteza.account.activity;

final class RecommendRefreshTask implements Runnable {
    final PackageAddedReceiver activity;

    RecommendRefreshTask(PackageAddedReceiver this$1) {
        this.activity = this$1;
    }

    @Override
    public void run() {
        activity.activity.installedPackages = AppRecommendActivity.getUserPackages(activity.activity);
        activity.activity.adapter.notifyDataSetChanged();
    }
}
