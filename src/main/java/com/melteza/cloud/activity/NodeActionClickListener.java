/*
 * On click, requests a share link for one cloud file. It takes the default account from
 * AccountSetup and passes the node's id in a one-element array to CloudManager.shareLinks,
 * together with a ShareEventListener2 that receives the account and the node.
 */
package com.melteza.cloud.activity;

import android.view.View;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;

import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.melteza.cloud.CloudManager;

final class NodeActionClickListener implements View.OnClickListener {
	NodeActionClickListener(CloudDiskFragment cloudDiskFragment,
			McloudFileNode oResultNode) {
		this.fragment = cloudDiskFragment;
		this.node = oResultNode;
	}

	final CloudDiskFragment fragment;
	private final McloudFileNode node;

	public final void onClick(View v) {
		com.melteza.account.util.AccountSetup.getInstance();
		Account2 account = com.melteza.account.util.AccountSetup.getDefaultAccount(M9.context);
		String[] oreos = { this.node.id };
		CloudManager.getInstance().shareLinks(oreos, new ShareEventListener2(this, account, this.node));
	}
}
