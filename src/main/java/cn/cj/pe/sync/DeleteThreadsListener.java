/*
 * Callback for a message load that comes before deleting whole threads. When the load finishes, it
 * suppresses the stored threads and gets their messages through collectMessagesInThreads. It then
 * clears each message's alarm and queues a DeleteThreadsTask tagged deleteThreads with those
 * messages.
 */
package cn.cj.pe.sync;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessagingException;
import com.melteza.alarm.AlarmScheduler;

import java.util.List;

final class DeleteThreadsListener implements MessageListCallback {
    
    final ListenerRegistry controller;
    private List threads;
    
    DeleteThreadsListener(ListenerRegistry controller, List threads)
    {
        this.controller = controller;
        this.threads = threads;
    }
    
	@Override
	public void onMessagesLoaded(Account2 account, DownloadRequest2 folder,
			List<Message2> message) {
        controller.suppressMessages(account, threads);

        try
        {
	        List<Message2> messages = ListenerRegistry.collectMessagesInThreads(account, threads);
	        for (Message2 msg : messages) {
	            AlarmScheduler.getInstance(controller.context).clearAlarm(account, msg);
	        }
	        
	        controller.putBackground("deleteThreads", new DeleteThreadsTask(this, account, folder, messages));
        } catch (MessagingException e) {
			e.printStackTrace();
		}
		
	}
    
}
