/*
 * Hides the fragment's actionBar and shows a short toast from the hjl_cloud_check_netword string
 * asking the user to check the network.
 */
package com.melteza.cloud.activity;

import android.view.View;
import android.widget.Toast;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.util.ToastUtil;

final class NetworkErrorRunnable implements Runnable {
	NetworkErrorRunnable(CloudDiskFragment cloudDiskFragment) {
		this.fragment = cloudDiskFragment;
	}

	private final CloudDiskFragment fragment;

	public final void run() {
		fragment.actionBar.setVisibility(View.GONE);
		ToastUtil.makeText(M9.context, R.string.hjl_cloud_check_netword, Toast.LENGTH_SHORT);
		ToastUtil.show();
	}
}
