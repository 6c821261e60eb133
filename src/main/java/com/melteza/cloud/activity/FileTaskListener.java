/*
 * Receives the result of a disk-usage query for the fragment. On success the long array in
 * McloudParam.paramLong is stored in both CloudManager and the fragment's diskSizes before
 * updateDiskUsage is called, so that method sees the new values. Other events are ignored.
 */
package com.melteza.cloud.activity;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.file.McloudFileListener;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.melteza.cloud.CloudManager;

final class FileTaskListener implements McloudFileListener {
	FileTaskListener(CloudDiskFragment cloudDiskFragment) {
		this.fragment = cloudDiskFragment;
	}

	private final CloudDiskFragment fragment;

	public final int onMcloudFileEvent(Object oPreSession,
			McloudOperation operType, McloudEvent event, McloudParam oParam,
			McloudFileNode[] oResultNode) {
		if (McloudEvent.success == event) {
			CloudManager.getInstance().setTimes(oParam.paramLong);
			fragment.diskSizes = oParam.paramLong;
			fragment.updateDiskUsage();
		}
		return 0;
	}
}
