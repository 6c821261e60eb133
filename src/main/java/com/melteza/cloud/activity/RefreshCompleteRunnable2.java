/*
 * Ends a pull refresh by clearing isLoading, so later loads show actionBar again, and then
 * stopping the list's refresh indicator.
 */
package com.melteza.cloud.activity;

final class RefreshCompleteRunnable2 implements Runnable {
	RefreshCompleteRunnable2(CloudDiskFragment cloudDiskFragment) {
		this.fragment = cloudDiskFragment;
	}

	private final CloudDiskFragment fragment;

	public final void run() {
		this.fragment.isLoading = false;
		this.fragment.refreshListView.onRefreshComplete();
	}
}
