/*
 * Runs after a failed listing. It hides actionBar and retries the same path and type, using the
 * fragment's sortType field as the failure counter, which LoadSuccessRunnable resets to 0.
 */
package com.melteza.cloud.activity;

import android.view.View;
import android.widget.Toast;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.util.ToastUtil;

final class LoadRetryRunnable implements Runnable {
	LoadRetryRunnable(FileLoadListener fileListener, String path, int type) {
		this.listener = fileListener;
		this.path = path;
		this.type = type;
	}

	private final FileLoadListener listener;
	private final String path;
	private final int type;

	public final void run() {
		this.listener.fragment.actionBar.setVisibility(View.GONE);
		CloudDiskFragment fragment = this.listener.fragment;
		// The counter is read and then incremented: values 0, 1 and 2 retry with a toast, and at 3
		// the retries stop without a message.
		int retryCount = fragment.sortType;
		fragment.sortType = (1 + retryCount);
		// retry while fewer than three attempts have failed
		if (retryCount < 3) {
			ToastUtil.makeText(M9.context,
					this.listener.fragment.getString(R.string.hjl_cloud_refresh_faild), Toast.LENGTH_SHORT);
			ToastUtil.show();
			CloudDiskFragment.loadFolderFor(this.listener.fragment, this.path, this.type);
		}
	}
}
