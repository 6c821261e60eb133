/*
 * Copies the given messages from one folder to another by calling moveOrCopyMessages with its last
 * argument true. Unlike CopyMessagesAsyncTask, it passes the list as given and does not send it
 * through collectMessagesInThreads first.
 */
package cn.cj.pe.sync;

import cn.cj.recipient.Account2;

import java.util.List;

final class CopyMessagesTask implements Runnable {
    
    final ListenerRegistry controller;
    private Account2 account;
    private String folder;
    private List messages;
    private String destFolder;
    private SyncListener listener;
    
    CopyMessagesTask(ListenerRegistry controller, Account2 account, String folder, List messages,String destFolder)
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
		controller.moveOrCopyMessages(this.account, this.folder, this.messages, destFolder, true);
	}
}
