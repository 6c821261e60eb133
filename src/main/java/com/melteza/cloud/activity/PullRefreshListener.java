/*
 * On a pull-to-refresh, sets isLoading before reloading so that ShowProgressRunnable leaves
 * actionBar hidden while the pull indicator shows; RefreshCompleteRunnable2 clears the flag.
 */
package com.melteza.cloud.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	PullRefreshListener(CloudDiskFragment cloudDiskFragment) {
		this.fragment = cloudDiskFragment;
	}

	private final CloudDiskFragment fragment;

	public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
		this.fragment.isLoading = true;
		this.fragment.reload();
	}
}
