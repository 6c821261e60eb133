/*
 * Background step queued by DeleteMessagesListener. It turns its message list into a Message2
 * array and calls deleteMessagesSynchronous on that listener's ListenerRegistry, passing the
 * folder's name and the listener.
 */
package cn.cj.pe.sync;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.mail.Message2;

import java.util.List;

final class DeleteMessagesTask implements Runnable {
    
    final DeleteMessagesListener parent;
    private Account2 account;
    private DownloadRequest2 folder;
    private List messages;
    private SyncListener listener;
    
    DeleteMessagesTask(DeleteMessagesListener controller, Account2 account,DownloadRequest2 folder,List messages, SyncListener listener) 
    {
        this.parent = controller;
        this.account = account;
        this.folder = folder;
        this.messages = messages;
        this.listener = listener;
    }
    
	@Override
	public void run() {
		parent.controller.deleteMessagesSynchronous(account, folder.getName(), (Message2[]) messages.toArray(ListenerRegistry.EMPTY_MESSAGE_ARRAY), listener);
	}
}
