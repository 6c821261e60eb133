package cn.cj.pe.sync;

import java.util.List;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.FetchItem;
import cn.cj.pe.mail.FetchProfile;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.f.store.LoadedMessage;
import cn.cj.pe.f.store.LocalFolder;

// Loads a message from the local folder, falling back to the remote load when it is not downloaded
final class FetchBodyTask implements Runnable {
    private final SyncListener callback;
    private final Account2 account;
    private final String folderName;
    private final String uid;
    final ListenerRegistry owner;

    FetchBodyTask(ListenerRegistry owner, Account2 account, String folderName, String uid, SyncListener callback) {
        this.owner = owner;
        this.account = account;
        this.folderName = folderName;
        this.uid = uid;
        this.callback = callback;
    }

    @Override
    public void run() {
        LoadedMessage message = null;
        try {
            LocalFolder localFolder = account.getLocalStore().getLocalFolder(folderName);

            localFolder.open(LocalFolder.OPEN_MODE_RW);

            message = localFolder.getLocalMessage(uid);

            // An id of 0 counts as a missing message; the exception is caught below and reported
            // to the listeners.
            if (message == null || message.getId() == 0) {
                throw new IllegalArgumentException("Message not found: folder=" + folderName + ", uid=" + uid);
            }

            // Listeners see the local copy before any remote load starts.
            List<SyncListener> listeners = owner.getListenersIncluding(callback);
            for (SyncListener l : listeners) {
                l.onFolderMessageChanged(account, folderName, uid, message);
            }

            // A message with no sender and no parts, or with neither download flag, is loaded
            // remotely instead and this task returns early.
            if (message.getFrom().length == 0 && message.getPartCount() == 0) {
                owner.loadMessageRemote(account, folderName, uid, callback);
                return;
            } else if (!message.isSet(MessageFlag.X_DOWNLOADED_FULL)
                    && !message.isSet(MessageFlag.X_DOWNLOADED_PARTIAL)) {
                owner.loadMessageRemote(account, folderName, uid, callback);
                return;
            } else {
                // Envelope and body are read from the local store for a fully or partly downloaded
                // message.
                FetchProfile fp = new FetchProfile();

                fp.add(FetchItem.ENVELOPE);
                fp.add(FetchItem.BODY);

                localFolder.fetch(new Message2[]{
                        message
                }, fp, null);

                // The folder is closed before the listener rounds run.
                localFolder.close();

                listeners = owner.getListenersIncluding(callback);
                for (SyncListener l : listeners) {
                    l.onFolderMessageFailed(account, folderName, uid, message);
                }

                listeners = owner.getListenersIncluding(callback);
                for (SyncListener l : listeners) {
                    l.onMessageSkipped(account, uid, message);
                }

                // onMessageLoaded runs only after both listener rounds.
                owner.onMessageLoaded(account, message);
            }
        } catch (Exception e) {
            List<SyncListener> listeners = owner.getListenersIncluding(callback);
            for (SyncListener l : listeners) {
                l.onFolderException(account, folderName, uid, e);
            }
            owner.reportError(account, null, e);
        }
    }
}
