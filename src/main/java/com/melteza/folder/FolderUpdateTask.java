/*
 * Runnable queued by FolderListHandler: on the main thread it sets the controller's account before
 * sortFolders, which needs it for label lookups, then notifies the adapter.
 */
package com.melteza.folder;

import cn.cj.recipient.Account2;

import java.util.ArrayList;

final class FolderUpdateTask implements Runnable {

	private final ArrayList folders;

	private final Account2 account;

	final FolderListHandler handler;

	FolderUpdateTask(FolderListHandler handler, Account2 account, ArrayList folders) {
		this.handler = handler;
		this.account = account;
		this.folders = folders;
	}

	@Override
	public final void run() {
		this.handler.controller.account = account;
		this.handler.controller.sortFolders(this.folders);
		this.handler.controller.adapter.notifyDataSetChanged();
	}

}
