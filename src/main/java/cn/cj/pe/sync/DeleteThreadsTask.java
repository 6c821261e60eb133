/*
 * Background step queued by DeleteThreadsListener. It calls deleteThreadsSynchronous on the
 * listener's ListenerRegistry with the account, the folder's name and the messages collected from
 * the threads.
 */
package cn.cj.pe.sync;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.DownloadRequest2;

import java.util.List;

final class  DeleteThreadsTask implements Runnable {

	final DeleteThreadsListener listener;
    private Account2 account;
    private DownloadRequest2 folder;
    private List messages;
    
    DeleteThreadsTask(DeleteThreadsListener listener, Account2 account,DownloadRequest2 folder,List messages)
    {
        this.listener = listener;
        this.account = account;
        this.folder = folder;
        this.messages = messages;
    }
    
	@Override
	public void run() {
		listener.controller.deleteThreadsSynchronous(account, folder.getName(), messages);
	}
}
