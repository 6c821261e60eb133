/*
 * Callback for a folder listing request made by the disk fragment. On success it posts
 * LoadSuccessRunnable, caches a root listing in CloudManager when the path is empty, sends the
 * nodes to the fragment's handler for display, and updates the folder fields from the first node.
 * On error it posts LoadRetryRunnable with the same path and type. Any other event does nothing.
 */
package com.melteza.cloud.activity;

import android.os.Message;

import cn.cj.recipient.M9;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.file.McloudFileListener;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.melteza.cloud.CloudManager;

final class FileLoadListener implements McloudFileListener {
	FileLoadListener(CloudDiskFragment cloudDiskFragment, String path, int type) {
		this.fragment = cloudDiskFragment;
		this.path = path;
		this.type = type;
	}

	private final String path;
	private final int type;
	public final CloudDiskFragment fragment;

	public final int onMcloudFileEvent(Object oPreSession,
			McloudOperation operType, McloudEvent event, McloudParam oParam,
			McloudFileNode[] oResultNode) {
		if (McloudEvent.success == event) {
			M9.handler.post(new LoadSuccessRunnable(this, type));
			if ("".equals(path)) {
				CloudManager.getInstance().setNodes(oResultNode);
			}
			Message message = Message.obtain();
			message.obj = oResultNode;
			fragment.handler.sendMessage(message);

			// A null result stores the requested path in folderPath, while a non-null result
			// clears it.
			if (oResultNode != null) {
				fragment.folderPath = null;
				if (oResultNode.length == 0) {
					// An empty folder has no first node to decide from.
				} else if (oResultNode[0].isFile) {
					// The first node decides the outcome: a file becomes currentFolder, while a
					// folder clears currentFolder and becomes parentFolder.
					fragment.currentFolder = oResultNode[0];
				} else {
					fragment.currentFolder = null;
					fragment.parentFolder = oResultNode[0];
				}
			} else {
				fragment.folderPath = path;
			}
		} else if (McloudEvent.error == event) {
			M9.handler.post(new LoadRetryRunnable(this, path, type));
		}
		return 0;
	}
}
