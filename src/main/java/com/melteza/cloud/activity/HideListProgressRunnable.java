/*
 * Hides the fragment's actionBar, posted by FileListHandler 200 ms after a listing arrives.
 */
package com.melteza.cloud.activity;

import android.view.View;

final class HideListProgressRunnable implements Runnable {
	
	HideListProgressRunnable(FileListHandler fileListHandler) {
		this.handler = fileListHandler;
	}

	private final FileListHandler handler;

	public final void run() {
		this.handler.fragment.actionBar.setVisibility(View.GONE);
	}
}
