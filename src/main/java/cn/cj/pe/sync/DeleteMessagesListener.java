/*
 * Callback for a message load that comes before a delete. When the load finishes, it marks the
 * stored messages as suppressed, clears each one's alarm, and queues a DeleteMessagesTask tagged
 * deleteMessages in the background.
 */
package cn.cj.pe.sync;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.mail.Message2;
import com.melteza.alarm.AlarmScheduler;

import java.util.List;

final class DeleteMessagesListener implements MessageListCallback {
    
    final ListenerRegistry controller;
    private List messages;
	private SyncListener listener;
    
    DeleteMessagesListener(ListenerRegistry controller, List messages)
    {
        this.controller = controller;
        this.messages = messages;
        this.listener = null;
    }
    
	@Override
	public void onMessagesLoaded(Account2 account, DownloadRequest2 folder, List<Message2> messages) {

		controller.suppressMessages(account, this.messages);

	    for (Message2 message : (List<Message2>) this.messages) {
	        AlarmScheduler.getInstance(controller.context).clearAlarm(account, message);
	    }
	    
	    // The task gets the list delivered to this callback, while the suppression and alarm
	    // clearing above use the list given to the constructor.
	    controller.putBackground("deleteMessages", new DeleteMessagesTask(this, account, folder, messages, listener));
	}
	
}
