package com.melteza.account.activity;

final class RecommendRefreshTask implements Runnable {
    final AppRecommendActivity$1 activity;

    RecommendRefreshTask(AppRecommendActivity$1 this$1) {
        this.activity = this$1;
    }

    @Override
    public void run() {
        activity.activity.installedPackages = AppRecommendActivity.getUserPackages(activity.activity);
        activity.activity.adapter.notifyDataSetChanged();
    }
}
