/*
 * Calls sendPendingMessages for one account with the fixed arguments false and true, where
 * SendPendingTask passes the caller's flag and false. The listener is passed along.
 */
package cn.cj.pe.sync;

import cn.cj.recipient.Account2;

final class SendTask implements Runnable {
    
    final ListenerRegistry controller;
    private Account2 account;
    private boolean flagA;
    private boolean flagB;
    private SyncListener listener;
    
    SendTask(ListenerRegistry controller, Account2 account, SyncListener listener)
    {
        this.controller = controller;
        this.account = account;
        this.flagA = false;
        this.flagB = true;
        this.listener = listener;
    }
    
    @Override
    public void run() {
    	controller.sendPendingMessages(account, flagA, flagB, listener);
    }
}
