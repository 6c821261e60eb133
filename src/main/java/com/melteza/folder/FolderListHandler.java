/*
 * Handler bound to the main Looper: postFolders wraps the account and folder list in a
 * FolderUpdateTask and queues it, so sorting and the adapter refresh run on the main thread.
 */
package com.melteza.folder;

import android.os.Handler;
import android.os.Looper;

import cn.cj.recipient.Account2;
import cn.cj.pe.activity.MailboxItem;

import java.util.ArrayList;

/**
 * 文件夹数据消息处理器
 */
final class FolderListHandler extends Handler {
	
	final FolderListController controller;

	public FolderListHandler(FolderListController controller) {
		super(Looper.getMainLooper());
		this.controller = controller;
	}
	
	public final void postFolders(Account2 account, ArrayList<MailboxItem> last_folders) {
		FolderUpdateTask updateTask = new FolderUpdateTask(this, account, last_folders);
		post(updateTask);
	}

}
