/*
 * Shows the selection activity's actionBar without the isLoading check that ShowProgressRunnable
 * makes.
 */
package com.melteza.cloud.activity;

import android.view.View;

final class ShowViewRunnable implements Runnable {
	ShowViewRunnable(CloudSelectActivity cloudSelectActivity) {
		this.activity = cloudSelectActivity;
	}

	private final CloudSelectActivity activity;

	public final void run() {
		activity.actionBar.setVisibility(View.VISIBLE);
	}
}
