package cn.cj.pe.sync;

import java.util.List;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.MessageFlag;

final class NotifyAllTask implements Runnable {
    private final Account2 account;
    private final List modifiedUids;
    private final MessageFlag flag;
    private final boolean newState;
    final ListenerRegistry owner;

    NotifyAllTask(ListenerRegistry owner, Account2 account, List modifiedUids, MessageFlag flag, boolean newState) {
        this.owner = owner;
        this.account = account;
        this.modifiedUids = modifiedUids;
        this.flag = flag;
        this.newState = newState;
    }


    @Override
    public void run() {
        // Passes true as the last argument, unlike NotifyTask; the UIDs and flag state are handed
        // on unchanged.
        owner.setFlagForMessages(account, modifiedUids, flag, newState, true);
    }
}
