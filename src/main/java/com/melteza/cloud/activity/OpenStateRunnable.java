/*
 * Switches a row to its opened state after a successful download: the progress and size views are
 * hidden, the label and icon change to open, the action view is shown and the delete view is
 * hidden. FileTransListener posts it on success.
 */
package com.melteza.cloud.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.recipient.R;

final class OpenStateRunnable implements Runnable {
	OpenStateRunnable(FileTransListener listener,
			View progressBar, View sizeView, TextView statusView,
			ImageView iconView, View downloadView, View deleteView) {
		this.listener = listener;
		this.progressBar = progressBar;
		this.sizeView = sizeView;
		this.statusView = statusView;
		this.iconView = iconView;
		this.downloadView = downloadView;
		this.deleteView = deleteView;
	}

	private final FileTransListener listener;
	private final View progressBar;
	private final View sizeView;
	private final TextView statusView;
	private final ImageView iconView;
	private final View downloadView;
	private final View deleteView;

	/**
	 * Follows the same steps as DownloadFailRunnable except for the label and icon and the absence
	 * of a toast and reload, so both final states lay out the row alike.
	 */
	public final void run() {
		this.progressBar.setVisibility(View.GONE);
		this.sizeView.setVisibility(View.GONE);
		this.statusView.setText("打开");
		this.iconView.setImageResource(R.drawable.attachment_expandable_action_open);
		this.downloadView.setVisibility(View.VISIBLE);
		this.deleteView.setVisibility(View.GONE);
	}
}
