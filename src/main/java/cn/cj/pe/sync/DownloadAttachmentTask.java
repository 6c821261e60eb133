package cn.cj.pe.sync;

import java.util.List;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.pe.activity.MailFolderNames;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.mail.RemoteStore;
import cn.cj.pe.f.store.AttachmentStore;
import cn.cj.pe.f.store.LoadedMessage;
import cn.cj.pe.f.store.LocalFolder;

// Downloads a part of a message from the remote folder and reports the progress
final class DownloadAttachmentTask implements Runnable {
    private final Account2 account;
    private final Message2 message;
    private final MailItem mailItem;
    private final SyncListener callback;
    private final int progressMax;
    private final Object attachInfo;
    final ListenerRegistry owner;

    DownloadAttachmentTask(ListenerRegistry owner, Account2 account, Message2 message, SyncListener callback, MailItem mailItem, int progressMax, Object attachInfo) {
        this.owner = owner;
        this.account = account;
        this.message = message;
        this.callback = callback;
        this.mailItem = mailItem;
        this.progressMax = progressMax;
        this.attachInfo = attachInfo;
    }


    @Override
    public void run() {
        DownloadRequest2 remoteFolder = null;
        LocalFolder localFolder = null;
        try {
            AttachmentStore localStore = account.getLocalStore();
            RemoteStore remoteStore = account.getRemoteStore();
            localFolder = localStore.getLocalFolder(message.getFolder().getName());
            String remoteId = MailFolderNames.findFolderKey(account, message.getFolder().getName());
            remoteFolder = remoteStore.getDownloadFolder(remoteId);


            // Fixed progress marks come before the transfer: 2%, 4% and 5% of progressMax, with
            // the percentage as the last argument. For example, progressMax 1000 reports 20, 40
            // and 50; fractions are truncated.
            int progress = (int) (progressMax * 0.02);
            List<SyncListener> listeners = owner.getListenersIncluding(callback);
            for (SyncListener l : listeners) {
                l.onMessageProgress(account, message, mailItem, progress, progressMax, 2);
            }

            remoteFolder.open(DownloadRequest2.OPEN_MODE_RW);

            progress = (int) (progressMax * 0.04);
            listeners = owner.getListenersIncluding(callback);
            for (SyncListener l : listeners) {
                l.onMessageProgress(account, message, mailItem, progress, progressMax, 4);
            }
            // callback must not be null here. When shouldProcess returns false, listeners get
            // "cancel" and nothing is downloaded.
            if (callback.shouldProcess(remoteFolder)) {
                Message2 remoteMessage = remoteFolder.getMessage(message.getUid());
                progress = (int) (progressMax * 0.05);
                listeners = owner.getListenersIncluding(callback);
                for (SyncListener l : listeners) {
                    l.onMessageProgress(account, message, mailItem, progress, progressMax, 5);
                }

                // fetchPart works on the remote message carrying the local body, and the local
                // message object is stored afterwards.
                remoteMessage.setBody(message.getBody());

                remoteFolder.fetchPart(account, remoteMessage, mailItem, progressMax, callback);
                localFolder.updateMessage((LoadedMessage) message);
                listeners = owner.getListenersIncluding(callback);
                for (SyncListener l : listeners) {
                    l.onMessageResult(account, message, mailItem, attachInfo);
                }
            } else {
                listeners = owner.getListenersIncluding(callback);
                for (SyncListener l : listeners) {
                    l.onMessageResultText(account, message, mailItem, attachInfo, "cancel");
                }
            }
        } catch (MessagingException e) {
            // Messaging failures reach listeners as text holding the exception message; other
            // exceptions are not caught here.
            boolean debug = M9.debug;
            List<SyncListener> listeners = owner.getListenersIncluding(callback);
            for (SyncListener l : listeners) {
                l.onMessageResultText(account, message, mailItem, attachInfo, e.getMessage());
            }
            owner.reportError(account, null, e);
        } finally {
            // Both folders are closed whatever happens, and may be null when an earlier lookup
            // failed.
            owner.closeFolder(localFolder);
            owner.closeFolder(remoteFolder);
        }

    }
}
