package cn.cj.pe.sync;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.f.store.LocalFolder;

/**
 * Stores each finished message locally, updates the counters and notifies the listeners.
 */
final class MessageFinishedListener implements MessageCallback {
    private final Account2 account;
    private final String folderName;
    private final AtomicInteger counter;
    private final Date stopDate;
    private final LocalFolder folder;
    private final AtomicInteger counter2;
    private final int todo;
    private final int mailboxId;
    final ListenerRegistry owner;

    MessageFinishedListener(ListenerRegistry owner, Account2 account, String folderName, AtomicInteger counter, Date stopDate, LocalFolder folder, AtomicInteger counter2, int todo, int mailboxId) {
        this.owner = owner;
        this.account = account;
        this.folderName = folderName;
        this.counter = counter;
        this.stopDate = stopDate;
        this.folder = folder;
        this.counter2 = counter2;
        this.todo = todo;
        this.mailboxId = mailboxId;
    }


    @Override
    public void onMessage(Message2 message) {
        try {
            if (message != null) {
                String s = "messageFinished-- " + account.getEmail()
                        + message.getFolder().getName()
                        + message.getSubject();
            }
            // counter is advanced here only for messages that are not imported; for imported ones
            // the increment is left to the CounterIncrementTask handed to storeSmallMessage.
            if (owner.shouldImportMessage(account, message, stopDate)) {
                Message2 localMessage = folder.storeSmallMessage(message, new CounterIncrementTask(this, counter));

                // Count unread messages
                boolean isOldMessage = localMessage.isSet(MessageFlag.SEEN);
                // counter2 counts stored messages that lack the SEEN flag.
                if (!isOldMessage) {
                    counter2.incrementAndGet();
                }

                // Every listener gets onMessageSeen and a progress update; messages without SEEN
                // also trigger onMessageFailed.
                List<SyncListener> listeners = owner.getListeners();
                for (SyncListener listener : listeners) {
                    listener.onMessageSeen(account, folderName, localMessage);
                    listener.onFolderRange(account, folderName, counter.get(), todo);
                    if (!isOldMessage) {
                        listener.onMessageFailed(account, folderName, localMessage);
                    }
                }

                if (message != null) {
                    String s = "small--shouldNotifyForMessage-- " + account.getEmail()
                            + message.getFolder().getName()
                            + message.getSubject();
                }
                // The notification decision uses the downloaded message, while notifyAccount
                // receives the stored local copy together with mailboxId.
                if (owner.shouldNotifyForMessage(account, folder, message)) {
                    if (message != null) {
                        String s = " small-- messageFinished-- notifyAccount--" + account.getEmail()
                                + message.getFolder().getName()
                                + message.getSubject() + mailboxId;
                    }
                    owner.notifyAccount(owner.context, account, localMessage, mailboxId);
                }
            } else {
                counter.incrementAndGet();
            }
        } catch (MessagingException me) {
            // Messaging failures are reported and not rethrown; other exceptions propagate to the
            // caller.
            owner.reportError(account, null, me);
        }
    }
}
