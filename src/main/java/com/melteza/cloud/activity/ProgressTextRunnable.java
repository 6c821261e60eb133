/*
 * Writes "downloaded/total" into the row's size view, and FileTransListener posts it for each
 * progress event.
 */
package com.melteza.cloud.activity;

import android.text.format.Formatter;
import android.widget.TextView;

import cn.cj.recipient.M9;

final class ProgressTextRunnable implements Runnable {
	ProgressTextRunnable(FileTransListener fileListener,
			TextView sizeView, int downloaded, int total) {
		this.listener = fileListener;
		this.sizeView = sizeView;
		this.downloaded = downloaded;
		this.total = total;
	}

	private final FileTransListener listener;
	private final TextView sizeView;
	private final int downloaded;
	private final int total;

	/**
	 * Each number goes through Formatter.formatFileSize separately, so each gets its own unit, for
	 * example kilobytes for the count and megabytes for the total.
	 */
	public final void run() {
		this.sizeView.setText(Formatter.formatFileSize(
				M9.context, this.downloaded)
				+ "/"
				+ Formatter.formatFileSize(M9.context,
						this.total));
	}
}
