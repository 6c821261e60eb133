package cn.cj.pe.sync;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.DownloadRequest2;

/**
 * Runs a manual synchronization of one folder with no callback and no folder given; the last
 * argument is always false because isManual is true.
 */
final class RefreshTask implements Runnable {
    private final Account2 account;
    private final String folderName;
    private final SyncListener callback;
    private final DownloadRequest2 folder;
    private final boolean isManual;
    final ListenerRegistry owner;

    RefreshTask(ListenerRegistry owner, Account2 account, String folderName) {
        this.owner = owner;
        this.account = account;
        this.folderName = folderName;
        callback = null;
        folder = null;
        isManual = true;
    }


    @Override
    public void run() {
        owner.synchronizeMailbox(account, folderName, callback, folder, isManual, !isManual);
    }
}
