package cn.cj.pe.sync;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.f.store.LocalFolder;

/**
 * Downloads one batch of messages on a worker thread. When isLocal is false, run() does nothing at
 * all.
 */
final class FetchBatchTask implements Runnable {
    private final Account2 account;
    private final DownloadRequest2 store;
    private final LocalFolder folder;
    private final AtomicInteger progress;
    private final int todo;
    private final ArrayList messages;
    private final boolean isLocal;
    final ListenerRegistry owner;

    FetchBatchTask(ListenerRegistry owner, boolean isLocal, Account2 account, DownloadRequest2 store, LocalFolder folder, ArrayList messages, AtomicInteger progress, int todo) {
        this.owner = owner;
        this.isLocal = isLocal;
        this.account = account;
        this.store = store;
        this.folder = folder;
        this.messages = messages;
        this.progress = progress;
        this.todo = todo;
    }


    @Override
    public void run() {
        if (isLocal) {
            owner.downloadMessages(account, store.getName(), folder.getName(), messages, progress, todo);
        }
    }
}
