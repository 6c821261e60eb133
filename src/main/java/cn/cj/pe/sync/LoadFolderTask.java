package cn.cj.pe.sync;

import cn.cj.pe.mail.MessageFlag;

// Loads a message list on a worker thread
final class LoadFolderTask implements Runnable {
    private final String accountName;
    private final String folderName;
    private final String filter;
    private final SyncListener callback;
    private final MessageFlag[] notIncludeFlags;
    private final MessageFlag[] includeFlags;
    final ListenerRegistry owner;

    LoadFolderTask(ListenerRegistry owner, String accountName, String folderName, String filter, SyncListener callback) {
        this.owner = owner;
        this.accountName = accountName;
        this.folderName = folderName;
        this.filter = filter;
        // Both flag arrays are always null for tasks built here, so loadMessageList receives null
        // for the include and the exclude filter.
        notIncludeFlags = null;
        includeFlags = null;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.loadMessageList(accountName, folderName, filter, notIncludeFlags, includeFlags, callback);
    }
}
