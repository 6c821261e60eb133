package cn.cj.pe.sync;

import cn.cj.recipient.Account2;

/**
 * Loads one message from the server on a worker thread, reporting to callback, without looking in
 * the local folder first as FetchBodyTask does.
 */
final class RetryFetchTask implements Runnable {
    private final String folderName;
    private final String uid;
    private final SyncListener callback;
    private final Account2 account;
    final ListenerRegistry owner;

    RetryFetchTask(ListenerRegistry owner, Account2 account, String folderName, String uid, SyncListener callback) {
        this.owner = owner;
        this.account = account;
        this.folderName = folderName;
        this.uid = uid;
        this.callback = callback;
    }


    @Override
    public void run() {
        owner.loadMessageRemote(account, folderName, uid, callback);
    }
}
