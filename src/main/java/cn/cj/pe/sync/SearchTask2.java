package cn.cj.pe.sync;

import java.util.List;

import cn.cj.recipient.Account2;
import cn.cj.pe.activity.MailFolderNames;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.mail.RemoteStore;
import cn.cj.pe.f.store.AttachmentStore;
import cn.cj.pe.f.store.LocalFolder;

// Loads search results from the remote folder into the local folder
final class SearchTask2 implements Runnable {
    private final Account2 account;
    private final List results;
    private final String folderName;
    private final SyncListener callback;
    final ListenerRegistry owner;

    SearchTask2(ListenerRegistry owner, SyncListener callback, String folderName, Account2 account, List results) {
        this.owner = owner;
        this.callback = callback;
        this.folderName = folderName;
        this.account = account;
        this.results = results;
    }

    @Override
    public void run() {
        DownloadRequest2 remoteFolder = null;


        // The start event (true) goes out before any store access, and the finally block always
        // sends the matching end event (false), even when a lookup throws.
        if (callback != null) {
            callback.onBooleanEvent(true, folderName);
        }

        try {
            RemoteStore remoteStore = account.getRemoteStore();

            AttachmentStore localStore = account.getLocalStore();
            if (remoteStore == null || localStore == null) {
                throw new MessagingException("Could not get store");
            }

            // The remote folder is looked up by the key from findFolderKey, while the local folder
            // uses folderName as given.
            String remoteId = MailFolderNames.findFolderKey(account, folderName);

            remoteFolder = remoteStore.getFolder(remoteId);
            LocalFolder localFolder = localStore.getLocalFolder(folderName);


            if (remoteFolder == null || localFolder == null) {
                throw new MessagingException("Folder not found");
            }

            owner.fetchSearchResults(results, localFolder, remoteFolder, callback);
        } catch (MessagingException e) {
            String throwableStackTraceAsString = "Exception in loadSearchResults: " + e;
            owner.reportError(account, null, e);
        } finally {
            // Runs with null when the remote folder was never obtained.
            owner.closeFolder(remoteFolder);
            if (callback != null) {
                callback.onBooleanEvent(false, folderName);
            }
        }
    }
}
