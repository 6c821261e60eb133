/*
 * Folder listing callback for the selection activity. On success it caches a root listing in
 * CloudManager, sends the nodes to the activity's handler and keeps the first node as parentNode.
 * Every other event, not only an error, posts SelectRefreshFailRunnable, and no retry is made.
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

final class SelectFileListener implements McloudFileListener {
	SelectFileListener(CloudSelectActivity cloudSelectActivity,
			String path) {
		this.activity = cloudSelectActivity;
		this.path = path;
	}

	private final String path;
	public final CloudSelectActivity activity;

	public final int onMcloudFileEvent(Object oPreSession,
			McloudOperation operType, McloudEvent event, McloudParam oParam,
			McloudFileNode[] oResultNode) {
		if (McloudEvent.success == event) {
			if ("".equals(path)) {
				CloudManager.getInstance().setNodes(oResultNode);
			}
			Message message = Message.obtain();
			message.obj = oResultNode;
			activity.handler.sendMessage(message);

			// A null or empty result keeps the previous parentNode.
			if (oResultNode != null && oResultNode.length > 0) {
				activity.parentNode = oResultNode[0];
			}
		} else {
			M9.handler.post(new SelectRefreshFailRunnable(this));
		}
		return 0;
	}
}
