/*
 * Moves messages into another folder. It first passes the list through collectMessagesInThreads,
 * then clears the alarm of each resulting message, and then calls moveOrCopyMessages with the copy
 * flag false on that same list.
 */
package cn.cj.pe.sync;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessagingException;
import com.melteza.alarm.AlarmScheduler;

import java.util.List;

final class MoveMessagesTask implements Runnable {
    
    final ListenerRegistry controller;
    private Account2 account;
    private List messages;
    private String folder;
    private String destFolder;
    
    MoveMessagesTask(ListenerRegistry controller, Account2 account, List messages,String folder,String destFolder)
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
			List<Message2> messagesenduplidate = ListenerRegistry.collectMessagesInThreads(this.account, (List<Message2>)this.messages);
			
	        for (Message2 message : messagesenduplidate) {
	            AlarmScheduler.getInstance(controller.context).clearAlarm(account, message);
	        }
	        controller.moveOrCopyMessages(account, folder, messagesenduplidate, destFolder, false);

		} catch (MessagingException e) {
			e.printStackTrace();
		}
	}
}
