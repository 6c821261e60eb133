package cn.cj.pe.sync;

import java.util.List;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.MessageFlag;

/**
 * Applies one flag state to the given messages on a worker thread.
 */
final class NotifyTask implements Runnable {
    private final Account2 account;
    private final List modifiedUidsAndFlags;
    private final MessageFlag flag;
    private final boolean newState;
    final ListenerRegistry owner;

    NotifyTask(ListenerRegistry owner, Account2 account, List modifiedUidsAndFlags, MessageFlag flag, boolean newState) {
        this.owner = owner;
        this.account = account;
        this.modifiedUidsAndFlags = modifiedUidsAndFlags;
        this.flag = flag;
        this.newState = newState;
    }

    @Override
    public void run() {
        // Differs from NotifyAllTask only in passing false as the last setFlagForMessages
        // argument.
        owner.setFlagForMessages(account, modifiedUidsAndFlags, flag, newState, false);
    }
}
