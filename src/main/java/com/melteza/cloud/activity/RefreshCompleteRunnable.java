/*
 * Ends the selection list's pull-to-refresh animation when run.
 */
package com.melteza.cloud.activity;

final class RefreshCompleteRunnable implements Runnable {
	final CloudSelectActivity activity;

	RefreshCompleteRunnable(CloudSelectActivity cloudSelectActivity) {
		this.activity = cloudSelectActivity;
	}

	@Override
	public final void run() {
		this.activity.refreshListView.onRefreshComplete();
	}
}
