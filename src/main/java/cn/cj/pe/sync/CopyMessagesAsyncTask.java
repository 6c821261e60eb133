/*
 * Copies messages into another folder of the same account in the background. The given list is
 * first passed through ListenerRegistry.collectMessagesInThreads, and that result goes to
 * moveOrCopyMessages with the copy flag true. A MessagingException is recorded through
 * addErrorMessage and is not thrown on.
 */
package cn.cj.pe.sync;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessagingException;

import java.util.List;

final class CopyMessagesAsyncTask implements Runnable {
    
    final ListenerRegistry controller;
    private Account2 account;
    private List messages;
    private String folder;
    private String destFolder;
    
    CopyMessagesAsyncTask(ListenerRegistry controller, Account2 account, List messages,String folder, String destFolder) 
    {
        this.controller = controller;
        this.account = account;
        this.messages = messages;
        this.folder = folder;
        this.destFolder = destFolder;
    }
    
	@Override
	public void run() {
		try {
			List<Message2> messagesenduplidate = ListenerRegistry.collectMessagesInThreads(this.account, this.messages);
			controller.moveOrCopyMessages(this.account, folder, messagesenduplidate, destFolder, true);

		} catch (MessagingException e) {
			ListenerRegistry.addErrorMessage(this.account, "Exception while copying messages", e);
		}
	}
}
