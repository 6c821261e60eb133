/*
 * Receives share events for CloudSelectActivity and posts ShareSuccessRunnable on success or
 * ShareErrorRunnable on error; every other event is ignored.
 */
package com.melteza.cloud.activity;

import cn.cj.recipient.M9;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.share.McloudShareListener;
import com.chinamobile.mcloud.api.share.McloudShareNode;

final class ShareEventListener implements McloudShareListener {
	final CloudSelectActivity activity;

	ShareEventListener(CloudSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int onMcloudShareEvent(Object tag,
			McloudOperation operation,
			McloudEvent event, McloudParam param,
			McloudShareNode[] nodes) {
		switch (event) {
		default:
			break;
		case success:
			M9.MAIN_HANDLER.post(new ShareSuccessRunnable(this));
			break;
		case error:
			M9.MAIN_HANDLER.post(new ShareErrorRunnable(this));
		}
		// Always returns 0, whatever the event.
		return 0;
	}
}
