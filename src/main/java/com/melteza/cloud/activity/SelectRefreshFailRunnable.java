/*
 * Shows the refresh-failed toast with the activity as the context and then hides that activity's
 * actionBar, reaching the activity through SelectFileListener's field.
 */
package com.melteza.cloud.activity;

import android.view.View;
import android.widget.Toast;

import cn.cj.recipient.R;

import com.melteza.util.ToastUtil;

final class SelectRefreshFailRunnable implements Runnable {
	SelectRefreshFailRunnable(SelectFileListener selectFileListener) {
		this.fileListener = selectFileListener;
	}

	private final SelectFileListener fileListener;

	public final void run() {
		ToastUtil.makeText(fileListener.activity, fileListener.activity.getString(R.string.hjl_cloud_refresh_faild),
				Toast.LENGTH_SHORT);
		ToastUtil.show();
		fileListener.activity.actionBar.setVisibility(View.GONE);
	}
}
