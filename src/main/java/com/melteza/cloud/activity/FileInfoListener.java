package com.melteza.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.file.McloudFileListener;
import com.chinamobile.mcloud.api.file.McloudFileNode;

/**
 * Once the cloud confirms the picked file, hands it back to the caller as a "cloud:/" uri of its
 * id, which the caller shares as a link. Otherwise the picker stays open.
 */
final class FileInfoListener implements McloudFileListener {
	final CloudSelectActivity activity;

	FileInfoListener(CloudSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int onMcloudFileEvent(Object source, McloudOperation operation,
			McloudEvent event, McloudParam param, McloudFileNode[] nodes) {
		if (McloudEvent.success == event && nodes != null && nodes.length > 0) {
			activity.setResult(Activity.RESULT_OK, new Intent().setData(Uri.parse("cloud:/" + nodes[0].id)));
			activity.finish();
		}
		return 0;
	}
}
