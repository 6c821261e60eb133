package com.melteza.cloud.activity;

/**
 * Calls the fragment's refreshList each time it is run.
 */
final class ReloadRunnable implements Runnable {
	ReloadRunnable(CloudDiskFragment cloudDiskFragment) {
		this.fragment = cloudDiskFragment;
	}

	private final CloudDiskFragment fragment;

	public final void run() {
		this.fragment.refreshList();
	}
}
