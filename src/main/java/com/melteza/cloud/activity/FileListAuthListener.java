/*
 * Reacts to the cloud login result for the disk fragment. On success it records the token time,
 * loads the root folder and starts a file sync. The CloudManager syncing flag is cleared for every
 * event, so a failed login does not leave it set.
 */
package com.melteza.cloud.activity;

import com.chinamobile.mcloud.api.auth.McloudAuthListener;
import com.chinamobile.mcloud.api.auth.McloudAuthNode;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.melteza.cloud.CloudManager;

final class FileListAuthListener implements McloudAuthListener {
	FileListAuthListener(CloudDiskFragment cloudDiskFragment) {
		this.fragment = cloudDiskFragment;
	}

	private final CloudDiskFragment fragment;

	public final int onMcloudAuthEvent(Object oPreSession,
			McloudOperation oprType, McloudEvent event, McloudParam oParam,
			McloudAuthNode oResultNode) {
		if (McloudEvent.success == event) {
			CloudManager.getInstance().saveTokenTime(
					System.currentTimeMillis());
			// An empty path means the root; a type of 0 leaves folderType unchanged when
			// LoadSuccessRunnable later adds it.
			CloudDiskFragment.loadFolderFor(this.fragment, "", 0);
			this.fragment.syncCloudFiles();
		}
		CloudManager.getInstance().syncing = false;
		return 0;
	}
}
