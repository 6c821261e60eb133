package cn.cj.pe.sync;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.RemoteStore;
import cn.cj.pe.mail.store.ImapFolder;
import cn.cj.pe.mail.store.ImapStore;

// Fetches the bodies of the given messages from the remote IMAP folder
final class FetchFullBodyTask implements Runnable {
    private final Message2[] messages;
    private final Account2 account;
    private final int todo;
    final ListenerRegistry owner;

    FetchFullBodyTask(ListenerRegistry owner, Account2 account, Message2[] messages, int todo) {
        this.owner = owner;
        this.account = account;
        this.messages = messages;
        this.todo = todo;
    }


    @Override
    public void run() {
        ImapFolder remImapFolder = null;
        try {
            ImapStore imapStore = (ImapStore) RemoteStore.getInstance(account);
            // All messages are fetched from the first message's folder, so the array must be
            // non-empty and all entries must share one folder.
            remImapFolder = imapStore.getFolder(messages[0].getFolder().getName());
            remImapFolder.open(ImapFolder.OPEN_MODE_RW);
            remImapFolder.fetchBodies(messages, todo);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // Runs even when the lookup failed, then with null.
            owner.closeFolder(remImapFolder);
        }
    }
}
