package com.melteza.cloud.activity;

/**
 * Shows the cached root listing, or loads it, logging in first if needed.
 */
final class ReloadRunnable implements Runnable {
	ReloadRunnable(CloudDiskFragment cloudDiskFragment) {
		this.fragment = cloudDiskFragment;
	}

	private final CloudDiskFragment fragment;

	public final void run() {
		CloudDiskFragment.loadOrLogin(this.fragment);
	}
}
