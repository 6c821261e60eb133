/*
 * Moves messages between two folders of one account by calling moveOrCopyMessages with the copy
 * flag false. The list is passed as given. Unlike MoveMessagesTask, this task does not collect
 * thread messages or clear alarms.
 */
package cn.cj.pe.sync;

import cn.cj.recipient.Account2;

import java.util.List;

final class MoveMessagesAsyncTask implements Runnable {
    
    final ListenerRegistry controller;
    private Account2 account;
    private String folder;
    private List messages;
    private String destFolder;
    private SyncListener listener;
    
    MoveMessagesAsyncTask(ListenerRegistry controller, Account2 account, String folder, List messages, String destFolder) 
    {
        this.controller = controller;
        this.account = account;
        this.folder = folder;
        this.messages = messages;
        this.destFolder = destFolder;
        this.listener = null;
    }
    
	@Override
	public void run() {
		controller.moveOrCopyMessages(this.account, this.folder, this.messages, destFolder, false);
	}
}
