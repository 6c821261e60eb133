package cn.cj.pe.sync;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.f.store.AttachmentStore;
import cn.cj.pe.f.store.LocalFolder;

final class UnreadCountTask implements Runnable {
    private final String folderName;
    private final Account2 account;
    private final SyncListener callback;
    final ListenerRegistry owner;

    UnreadCountTask(ListenerRegistry owner, Account2 account, String folderName, SyncListener callback) {
        this.owner = owner;
        this.account = account;
        this.folderName = folderName;
        this.callback = callback;
    }

    @Override
    public void run() {
        int unreadMessageCount = 0;
        try {
            AttachmentStore localStore = account.getLocalStore();
            LocalFolder localFolder = localStore.getLocalFolder(folderName);
            unreadMessageCount = localFolder.getUnreadMessageCount();
        } catch (MessagingException me) {
            String throwableStackTraceAsString = "Count not get unread count for account " + account.getDescription();
        }

        // The callback always runs, with 0 when the local folder could not be read, so 0 can mean
        // either no unread mail or a failed lookup; callback must not be null.
        callback.onFolderCount(account, folderName, unreadMessageCount);
    }
}
