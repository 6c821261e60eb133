/*
 * Takes messages one at a time and skips any that the controller reports as suppressed. For each
 * other message, it adds to the PersistedState counters and, if a SyncListener was given, passes
 * it on in a one-element list.
 */
package cn.cj.pe.sync;

import cn.cj.recipient.Account2;
import cn.cj.recipient.PersistedState;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;

import java.util.ArrayList;
import java.util.List;

final class FlaggedCountListener implements MessageCallback {
  
    final ListenerRegistry controller;
    private PersistedState counter;
    private SyncListener listener;
    private Account2 account;
    
    

    FlaggedCountListener(ListenerRegistry controller, PersistedState counter,
							SyncListener listener, Account2 account) {
        this.controller = controller;
        this.counter = counter;
        this.listener = listener;
        this.account = account;
	}

    @Override
    public void onMessage(Message2 message) {
        if (!controller.isMessageSuppressed(message.getFolder().getAccount(), message)) {
        	List<Message2> messages = new ArrayList<Message2>();
            messages.add(message);
            // A message without SEEN adds one to the unread count and a FLAGGED message adds one
            // to the flagged count, so a flagged unread message raises both by one.
            counter.unreadMessageCount += message.isSet(MessageFlag.SEEN) ? 0 : 1;
            counter.flaggedMessageCount += message.isSet(MessageFlag.FLAGGED) ? 1 : 0;
            if (listener != null) {
                listener.onMessagesLoaded(messages);
            }
        }
    }
}
