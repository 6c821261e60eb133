/*
 * Handles a tap on a file row by choosing one of three actions from the node and the local file:
 * cancel a running download, open a file already on disk, or start a new download. A node is
 * marked as in progress by the string "downloading" in its bigThumbURL field, and
 * FileTransListener sets that field back to null on success or error. The row's views are captured
 * at construction so that CloudDiskFragment's static helpers can update this row later.
 */
package com.melteza.cloud.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.recipient.M9;
import cn.cj.pe.attachment.AttachmentUtils;

import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.melteza.util.ToastUtil;

import java.io.File;

final class FileItemClickListener implements View.OnClickListener {
	FileItemClickListener(CloudDiskFragment cloudDiskFragment,
			McloudFileNode oResultNode, View itemView, File localFile,
			int position, View arrowView, View expandView,
			ProgressBar progressBar, TextView sizeView,
			ImageView iconView, TextView statusView,
			View openView, View downloadView, View deleteView) {
		this.fragment = cloudDiskFragment;
		this.node = oResultNode;
		this.itemView = itemView;
		this.file = localFile;
		this.position = position;
		this.arrowView = arrowView;
		this.expandView = expandView;
		this.progressBar = progressBar;
		this.sizeView = sizeView;
		this.iconView = iconView;
		this.statusView = statusView;
		this.openView = openView;
		this.downloadView = downloadView;
		this.deleteView = deleteView;
	}

	private final CloudDiskFragment fragment;
	private final McloudFileNode node;
	private final View itemView;
	private final File file;
	private final int position;
	private final View arrowView;
	private final View expandView;
	private final ProgressBar progressBar;
	private final TextView sizeView;
	private final ImageView iconView;
	private final TextView statusView;
	private final View openView;
	private final View downloadView;
	private final View deleteView;

	public final void onClick(View v) {
		// Checked before file.exists(), so a node marked as downloading is cancelled rather than
		// opened, whatever is on disk.
		if ("downloading".equals(this.node.bigThumbURL)) {
			CloudDiskFragment.cancelDownload(this.fragment, this.itemView, this.node,
					this.file, this.position);
		} else if (this.file.exists()) {
			// A file on disk whose name is still in downloadingNames counts as incomplete, so only
			// a toast is shown and nothing is opened.
			if (this.fragment.downloadingNames.contains(this.node.name)) {
				ToastUtil.makeText(M9.context, "文件在下载当中...", Toast.LENGTH_SHORT);
				ToastUtil.show();
			} else {
				// Uses the fragment's activity as the context, and getActivity() returns null
				// while the fragment is detached.
				AttachmentUtils.openFile(
						this.fragment.getActivity(), this.file,
						this.node.name);
			}
		} else {
			// With no local file, a download starts and receives this row's views so that progress
			// and the final state can be drawn on them.
			CloudDiskFragment.startDownload(this.fragment, this.node, this.file,
					this.position, this.arrowView, this.expandView,
					this.progressBar, this.sizeView, this.iconView,
					this.statusView, this.openView, this.downloadView);
		}
	}
}
