/*
 * Puts one file row back into its downloadable state after a failed transfer, tells the user, then
 * asks the fragment to reload its listing. FileTransListener posts it to M9.handler on an error
 * event, so the view changes run on that handler's thread.
 */
package com.melteza.cloud.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.util.ToastUtil;

final class DownloadFailRunnable implements Runnable {
	DownloadFailRunnable(FileTransListener fileListener, View progressBar,
			View sizeView, TextView statusView, ImageView iconView,
			View downloadView, View deleteView) {
		this.listener = fileListener;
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
	 * Hides the progress and size views, sets the label and download icon, shows the action view
	 * and hides the delete view, so the row offers a fresh download.
	 */
	public final void run() {
		this.progressBar.setVisibility(View.GONE);
		this.sizeView.setVisibility(View.GONE);
		this.statusView.setText("下载");
		this.iconView
				.setImageResource(R.drawable.attachment_expandable_action_download);
		this.downloadView.setVisibility(View.VISIBLE);
		this.deleteView.setVisibility(View.GONE);

		ToastUtil.makeText(M9.context, "文件不存在或网络异常", Toast.LENGTH_SHORT);
		ToastUtil.show();

		// The fragment is reached through the listener, so this reloads the same fragment that
		// started the download.
		this.listener.fragment.reload();
	}
}
