/*
 * Shows a file-missing-or-network-error toast when a share request reports an error.
 */
package com.melteza.cloud.activity;

import android.widget.Toast;

import cn.cj.recipient.M9;

import com.melteza.util.ToastUtil;

final class ShareErrorRunnable implements Runnable {
	final ShareEventListener listener;

	ShareErrorRunnable(ShareEventListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		ToastUtil.makeText(M9.appContext, "文件不存在或网络异常", Toast.LENGTH_SHORT);
		ToastUtil.show();
	}
}
