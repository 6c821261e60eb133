/*
 * Receives a folder listing from FileLoadListener as a McloudFileNode array in Message.obj and
 * rebuilds the fragment's list from it. The array is stored on the fragment, wrapped in a
 * CloudFileAdapter and then in the slide-expand wrapper g keyed by the cloud_opt view id, whose
 * callbacks go to ExpandableItemListener.
 */
package com.melteza.cloud.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.melteza.cloud.adapter.CloudFileAdapter;
import com.melteza.cloud.adapter.ItemMode;
import com.tjerkw.slideexpandable.library.g;

final class FileListHandler extends Handler {
	FileListHandler(CloudDiskFragment cloudDiskFragment) {
		this.fragment = cloudDiskFragment;
	}

	final CloudDiskFragment fragment;

	public final void handleMessage(Message message) {
		// The progress bar is hidden 200 ms later through M9.handler rather than at once.
		M9.handler.postDelayed(new HideListProgressRunnable(this), 200L);

		fragment.listView.setVisibility(View.VISIBLE);
		fragment.folderNodes = (McloudFileNode[]) message.obj;

		CloudFileAdapter fileAdapter = new CloudFileAdapter(
				fragment.getActivity(), fragment.folderNodes,
				ItemMode.NORMAL);
		fragment.slideHelper = new g(fileAdapter,
				R.id.cloud_opt);
		fragment.slideHelper
				.a(new ExpandableItemListener(this));
		fragment.listView.setAdapter(fragment.slideHelper);
		// A null array and an empty array both show the empty-folder view.
		if ((fragment.folderNodes != null)
				&& (fragment.folderNodes.length > 0)) {
			fragment.noneView.setVisibility(View.INVISIBLE);
		} else {
			fragment.noneView.setVisibility(View.VISIBLE);
		}
	}
}
