/*
 * Fills the disk usage bar and its text from the sizes CloudManager.getTimes returns, which are
 * read as total and free space in MB. The size view and its divider are shown only at the root
 * listing (folderType 1) and hidden elsewhere. If the size array is null or has fewer than two
 * entries, the bar and text stay as they were.
 */
package com.melteza.cloud.activity;

import android.text.Html;
import android.text.Spanned;
import android.text.format.Formatter;
import android.view.View;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.cloud.CloudManager;

/**
 * 更新磁盘使用情况
 */
final class UpdateDiskUsageRunnable implements Runnable {
	final CloudDiskFragment fragment;

	UpdateDiskUsageRunnable(CloudDiskFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.addSizeNotice.setVisibility(View.GONE);
		if (fragment.folderType == 1) {
			fragment.cloudSizeView.setVisibility(View.VISIBLE);
			fragment.cloudSizeLine.setVisibility(View.VISIBLE);
			fragment.diskSizes = CloudManager.getInstance().getTimes();
			if (fragment.diskSizes != null && fragment.diskSizes.length > 1) {
				// For example, sizes {1024, 256} give total = 1073741824 bytes and used = 768 MB,
				// so the progress is 75.
				long totalBytes = fragment.diskSizes[0] * 1024L * 1024L;
				long usedBytes = totalBytes
						- fragment.diskSizes[1] * 1024L * 1024L;
				// A total of zero gives a progress of 0 instead of dividing by zero.
				int progress = totalBytes > 0 ? (int) (usedBytes * 100 / totalBytes) : 0;
				// Any progress of 0 or less is shown as 1, so the bar is never empty.
				if (progress <= 0)
					fragment.cloudSizeBar.setProgress(1);
				else {
					fragment.cloudSizeBar.setProgress(progress);
				}
				Spanned spanned = Html
						.fromHtml(M9.appContext
								.getString(R.string.hjl_cloud_total_disk)
								+ "<font color='#44cc99'>"
								+ Formatter.formatFileSize(M9.appContext, totalBytes)
								+ "</font>"
								+ M9.appContext
										.getString(R.string.hjl_cloud_use_disk)
								+ "<font color='#44cc99'>"
								+ Formatter.formatFileSize(M9.appContext, usedBytes)
								+ "</font>　\t去彩云>>");
				fragment.cloudSizeText.setText(spanned);
			}
		} else {
			fragment.cloudSizeView.setVisibility(View.GONE);
			fragment.cloudSizeLine.setVisibility(View.GONE);
		}
	}
}
