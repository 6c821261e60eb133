/*
 * After a successful listing, resets the retry counter held in sortType, adds type to folderType
 * and refreshes the back icon.
 */
package com.melteza.cloud.activity;

final class LoadSuccessRunnable implements Runnable {
	LoadSuccessRunnable(FileLoadListener fileListener, int type) {
		this.listener = fileListener;
		this.type = type;
	}

	private final FileLoadListener listener;
	private final int type;

	public final void run() {
		this.listener.fragment.sortType = 0;
		this.listener.fragment.folderType += this.type;
		this.listener.fragment.updateBackIcon();
	}
}
