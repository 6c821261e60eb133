/*
 * Passes a pull-to-refresh gesture on the selection list to CloudSelectActivity.refresh.
 */
package com.melteza.cloud.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class CloudSelectRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final CloudSelectActivity activity;

	CloudSelectRefreshListener(CloudSelectActivity cloudSelectActivity) {
		this.activity = cloudSelectActivity;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
		CloudSelectActivity.refresh(this.activity);
	}
}
