/*
 * Returns a row to its downloadable look, with the download label and icon, the action view shown
 * and the delete view hidden, and then reloads the fragment's listing. Unlike
 * DownloadFailRunnable, it leaves the progress and size views as they are and shows no toast.
 */
package com.melteza.cloud.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.recipient.R;

final class ResetDownloadRunnable implements Runnable {
	ResetDownloadRunnable(CloudDiskFragment cloudDiskFragment,
			TextView statusView, ImageView iconView,
			View downloadView, View deleteView) {
		this.fragment = cloudDiskFragment;
		this.statusView = statusView;
		this.iconView = iconView;
		this.downloadView = downloadView;
		this.deleteView = deleteView;
	}

	private final CloudDiskFragment fragment;
	private final TextView statusView;
	private final ImageView iconView;
	private final View downloadView;
	private final View deleteView;

	public final void run() {
		this.statusView.setText("下载");
		this.iconView.setImageResource(R.drawable.attachment_expandable_action_download);
		this.downloadView.setVisibility(View.VISIBLE);
		this.deleteView.setVisibility(View.GONE);
		this.fragment.reload();
	}
}
