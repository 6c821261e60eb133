package cn.cj.pe.sync;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.DownloadRequest2;

/**
 * Like RefreshTask, but passes the caller's listener and folder through. isManual is always true,
 * so the last synchronizeMailbox argument is always false.
 */
final class SyncTask implements Runnable {
    private final Account2 account;
    private final String folderName;
    private final SyncListener syncManualListener;
    private final DownloadRequest2 folder;
    private final boolean isManual;
    final ListenerRegistry owner;

    SyncTask(ListenerRegistry owner, Account2 account, String folderName, SyncListener syncManualListener, DownloadRequest2 folder) {
        this.owner = owner;
        this.account = account;
        this.folderName = folderName;
        this.syncManualListener = syncManualListener;
        this.folder = folder;
        isManual = true;
    }


    @Override
    public void run() {
        owner.synchronizeMailbox(account, folderName, syncManualListener, folder, isManual, !isManual);
    }
}
