/*
 * Handles a tap on a cloud selection list row, ignoring taps while the action bar is showing and
 * showing a toast when offline. Otherwise it records the tapped node as parentNode and increments
 * pageIndex. A folder then updates the back button and loads that folder's id plus "/", and a file
 * calls requestSelectedFile.
 */
package com.melteza.cloud.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;

final class CloudSelectItemClickListener implements AdapterView.OnItemClickListener {
	final CloudSelectActivity activity;

	CloudSelectItemClickListener(CloudSelectActivity cloudSelectActivity) {
		this.activity = cloudSelectActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (!this.activity.actionBar.isShown()) {
			if (!NetworkUtil.isNetworkAvailable(M9.appContext)) {
				ToastUtil.makeText(M9.appContext, R.string.hjl_cloud_check_netword, Toast.LENGTH_SHORT);
				ToastUtil.show();
			} else {
				McloudFileNode node = (McloudFileNode) this.activity.listView.getAdapter().getItem(position);
				this.activity.parentNode = node;
				CloudSelectActivity selectActivity = this.activity;
				// The page index goes up for files as well as folders.
				selectActivity.pageIndex = (1 + selectActivity.pageIndex);
				if (!node.isFile) {
					this.activity.updateBackButton();
					this.activity.loadFolder(node.id + "/");
				} else {
					CloudSelectActivity.requestSelectedFile(this.activity);
				}
			}
		}
	}
}
