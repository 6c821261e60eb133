package cn.cj.pe.sync;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.mail.store.ImapFolder;
import cn.cj.pe.f.store.LocalFolder;
import com.melteza.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

// Sorts downloaded messages into local and remote lists and downloads pending ones in batches of five
final class MessageCollector implements MessageCallback {
    private final List pendingMessages;
    private final String folderName;
    private final DownloadRequest2 store;
    private final Account2 account;
    private final ArrayList localMessages;
    private final AtomicInteger newMessages;
    private final LocalFolder folder;
    private final int todo;
    private final boolean isLocal;
    private final Date stopDate;
    private final ArrayList remoteMessages;
    final ListenerRegistry owner;


    MessageCollector(ListenerRegistry owner, DownloadRequest2 store, LocalFolder folder, Date stopDate, Account2 account, String folderName, AtomicInteger newMessages, int todo, ArrayList localMessages, ArrayList remoteMessages, List pendingMessages, boolean isLocal) {
        this.owner = owner;
        this.store = store;
        this.folder = folder;
        this.stopDate = stopDate;
        this.account = account;
        this.folderName = folderName;
        this.newMessages = newMessages;
        this.todo = todo;
        this.localMessages = localMessages;
        this.remoteMessages = remoteMessages;
        this.pendingMessages = pendingMessages;
        this.isLocal = isLocal;
    }


    @Override
    public void onMessage(Message2 message) {
        try {
            // The sync state advances before the skip check, so deleted and too-old messages still
            // move it forward.
            String newUid = store.getNewSyncState(folder.getSyncState(), message);
            if (newUid != null) {
                folder.setSyncState(newUid);
            }

            if (message.isSet(MessageFlag.DELETED) || message.olderThan(stopDate)) {
                if (M9.debug) {
                    String logMessage = message.isSet(MessageFlag.DELETED)

                            ? "Newly downloaded message " + account + ":" + folderName + ":"
                            + message.getUid()
                            + " was marked deleted on server, skipping"
                            : "Newly downloaded message " + message.getUid()
                            + " is older than " + stopDate
                            + ", skipping";
                }
                newMessages.incrementAndGet();

                List<SyncListener> listeners = owner.getListeners();
                for (SyncListener l : listeners) {
                    l.onFolderRange(account, folderName, newMessages.get(), todo);
                }
                return;
            }

            // A message goes to localMessages only for an IMAP store when sync is disabled or no
            // network is available; every other case adds it to remoteMessages.
            boolean doesNotTouchServer = true;
            if (M9.isSyncEnabled())
                doesNotTouchServer = !NetworkUtil.isNetworkAvailable(owner.context);

            if (!(store instanceof ImapFolder)
                    || !doesNotTouchServer) {
                remoteMessages.add(message);
            } else {
                localMessages.add(message);
            }
            // Only messages with both a subject and a sender are queued. Each time five are queued
            // they are downloaded and the queue is cleared; fewer than five stay in
            // pendingMessages.
            if (message.getSubject() != null && message.getFrom() != null) {
                pendingMessages.add(message);
                if (pendingMessages.size() >= 5) {
                    owner.downloadPendingMessages(pendingMessages, folder, account, folderName, isLocal);
                    pendingMessages.clear();
                }
            }
        } catch (Exception e) {
            // The exception is reported and not rethrown, so one failing message does not end the
            // callback for the messages that follow.
            owner.reportError(account, null, e);
        }
    }
}
