/*
 * Shows actionBar as a load indicator unless a pull refresh has already set isLoading.
 */
package com.melteza.cloud.activity;

import android.view.View;

final class ShowProgressRunnable implements Runnable {
	ShowProgressRunnable(CloudDiskFragment cloudDiskFragment) {
		this.fragment = cloudDiskFragment;
	}

	private final CloudDiskFragment fragment;

	public final void run() {
		if (!this.fragment.isLoading) {
			this.fragment.actionBar.setVisibility(View.VISIBLE);
		}
	}
}
