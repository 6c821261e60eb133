/*
 * Handles the outcome of sending one message. On success it runs afterMessageSent, and when notify
 * is set it calls onSendSuccess with a null error, or with an Exception if afterMessageSent threw.
 * It then counts a send event for 139 accounts or for other accounts. On failure it calls
 * onSendSuccess with an Exception when notify is set. Both paths call finishSending for the
 * message id.
 */
package cn.cj.pe.sync;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.bind.SendCallback;
import com.melteza.statistics.StatsCollector;

final class  SendMessageCallback implements SendCallback {

	final ListenerRegistry controller;
    private Account2 account;
    private long messageId;
    private Message2 message;
    private boolean notify;
    
    SendMessageCallback(ListenerRegistry controller, Account2 account, long messageId,Message2 message,boolean notify)
    {
        this.controller = controller;
        this.account = account;
        this.messageId = messageId;
        this.message = message;
        this.notify = notify;
    }

	@Override
	public void onSuccess() {
		try {
			
            controller.afterMessageSent(account, message, true);

            if (notify) {
            	controller.onSendSuccess(account, message, null);
            }
        } catch (MessagingException e) {
            if (notify) {
            	controller.onSendSuccess(account, message, new Exception());
            }
        } finally {
            // Called in finally so that it also runs when afterMessageSent throws a
            // MessagingException.
            ListenerRegistry.getInstance(M9.app).finishSending(account, messageId);
        }
		if(ListenerRegistry.is139Account(account))
		{
			StatsCollector.getInstance().onEvent("send_mail_139");
		}
		else
		{
			StatsCollector.getInstance().onEvent("send_mail_other");
		}
	}

	@Override
	public void onFailure() {
        if (notify) {
        	controller.onSendSuccess(account, message, new Exception());
        }
        ListenerRegistry.getInstance(M9.app).finishSending(account, messageId);
	}
}
