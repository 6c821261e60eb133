/*
 * Receives a node array in Message.obj and shows it in CloudSelectActivity: it hides the action
 * bar, shows the list with a CloudFileAdapter in SELECT mode, and shows the empty background when
 * the array is null or empty.
 */
package com.melteza.cloud.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.melteza.cloud.adapter.CloudFileAdapter;
import com.melteza.cloud.adapter.ItemMode;

final class CloudSelectHandler extends Handler {
	final CloudSelectActivity activity;

	CloudSelectHandler(CloudSelectActivity cloudSelectActivity) {
		this.activity = cloudSelectActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		this.activity.actionBar.setVisibility(View.GONE);
		this.activity.listView.setVisibility(View.VISIBLE);
		this.activity.nodes = ((McloudFileNode[]) message.obj);
		CloudFileAdapter adapter = new CloudFileAdapter(this.activity,
				this.activity.nodes, ItemMode.SELECT);
		this.activity.listView.setAdapter(adapter);
		if ((this.activity.nodes == null) || (this.activity.nodes.length <= 0))
			this.activity.listBackground.setVisibility(View.VISIBLE);
		else
			this.activity.listBackground.setVisibility(View.INVISIBLE);
	}
}
