/*
 * Login callback for the selection activity. After a successful login it loads the root folder,
 * given as an empty path. Other events are ignored, and unlike FileListAuthListener it touches no
 * sync flag or token time.
 */
package com.melteza.cloud.activity;

import com.chinamobile.mcloud.api.auth.McloudAuthListener;
import com.chinamobile.mcloud.api.auth.McloudAuthNode;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

final class SelectAuthListener implements McloudAuthListener {
	SelectAuthListener(CloudSelectActivity cloudSelectActivity) {
		this.activity = cloudSelectActivity;
	}

	private final CloudSelectActivity activity;

	public final int onMcloudAuthEvent(Object oPreSession,
			McloudOperation operType, McloudEvent event, McloudParam param,
			McloudAuthNode oResult) {
		if (McloudEvent.success == event) {
			activity.loadFolder("");
		}
		return 0;
	}
}
