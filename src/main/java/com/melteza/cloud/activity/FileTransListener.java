/*
 * Tracks one file download for a list row and updates both the fragment's shared download state
 * and the row's views. Progress events refresh the bar, the size text and updateDownloadProgress.
 * Success and error both clear the downloading flag, the name in downloadingNames, the entry in
 * downloadOperations and the node's bigThumbURL marker, then show a notification and post a
 * Runnable to M9.handler that sets the row's final look.
 */
package com.melteza.cloud.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cj.recipient.M9;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloud.api.trans.McloudTransListener;
import com.chinamobile.mcloud.api.trans.McloudTransNode;

import java.io.File;

final class FileTransListener implements McloudTransListener {
	FileTransListener(CloudDiskFragment cloudDiskFragment,
			McloudFileNode oResultNode, int position,
			ProgressBar progressBar, File localFile,
			TextView sizeView, View openView, View downloadView,
			TextView statusView, ImageView iconView, View deleteView,
			View moreView) {
		this.fragment = cloudDiskFragment;
		this.node = oResultNode;
		this.position = position;
		this.progressBar = progressBar;
		this.file = localFile;
		this.sizeView = sizeView;
		this.openView = openView;
		this.downloadView = downloadView;
		this.statusView = statusView;
		this.iconView = iconView;
		this.deleteView = deleteView;
		this.moreView = moreView;
	}

	final CloudDiskFragment fragment;
	private final McloudFileNode node;
	private final int position;
	private final ProgressBar progressBar;
	private final File file;
	private final TextView sizeView;
	private final View openView;
	private final View downloadView;
	private final TextView statusView;
	private final ImageView iconView;
	private final View deleteView;
	private final View moreView;

	public final int onMcloudTransEvent(Object oPreSession, McloudOperation operType,
			McloudEvent event, McloudParam oParam, McloudTransNode[] oResultNode) {
		// Stored before the switch, so every event keeps the node's operation entry current until
		// success or error removes it.
		this.fragment.downloadOperations.put(this.node, operType);
		switch (event) {
		case progress:
			// For progress events paramLong holds the downloaded byte count at index 0 and the
			// total at index 1.
			long downloaded = oParam.paramLong[0];
			long total = oParam.paramLong[1];
			CloudDiskFragment.updateDownloadProgress(fragment, node, downloaded,
					total, position);
			// The byte counts are narrowed to int for both the bar and the size text.
			progressBar.setMax((int) total);
			progressBar.setProgress((int) downloaded);
			M9.handler.post(new ProgressTextRunnable(this, sizeView, (int) downloaded,
					(int) total));
			break;
		case success:
			this.fragment.downloading = false;
			this.fragment.downloadingNames.remove(this.node.name);
			this.fragment.downloadOperations.remove(this.node);

			// Clearing the "downloading" marker makes the next tap in FileItemClickListener open
			// the file instead of cancelling.
			this.node.bigThumbURL = null;
			// The second argument is 0 here and -1 in the error branch.
			fragment.showDownloadNotification(this.file, 0,
					this.position);

			M9.handler.post(new OpenStateRunnable(this, this.openView, this.downloadView,
					this.statusView, this.iconView, this.deleteView,
					this.moreView));
			break;
		case error:
			this.fragment.downloading = false;
			this.fragment.downloadingNames.remove(this.node.name);
			this.fragment.showDownloadNotification(this.file, -1,
					this.position);
			this.fragment.downloadOperations.remove(this.node);
			this.node.bigThumbURL = null;
			// The partial file is deleted, so a later tap finds no file and starts a fresh
			// download instead of opening it.
			this.file.delete();

			// The views are passed in the same order as in the success branch, so both runnables
			// act on the same row slots.
			M9.handler.post(new DownloadFailRunnable(this, this.openView, this.downloadView,
					this.statusView, this.iconView, this.deleteView,
					this.moreView));
		}
		return 0;
	}
}
