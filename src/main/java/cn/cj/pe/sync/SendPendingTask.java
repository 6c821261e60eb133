/*
 * Calls sendPendingMessages for one account in the background, passing the caller's flag as the
 * second argument, false as the third, and the listener.
 */
package cn.cj.pe.sync;

import cn.cj.recipient.Account2;

final class SendPendingTask implements Runnable {
    
    final ListenerRegistry controller;
    private Account2 account;
    private SyncListener listener;
    private boolean flag;
    
    SendPendingTask(ListenerRegistry controller,Account2 account,boolean flag, SyncListener listener) 
    {
        this.controller = controller;
        this.account = account;
        this.flag = flag;
        this.listener = listener;
    }
    
	@Override
	public void run() {
		controller.sendPendingMessages(account, flag, false, listener);
		
	}
}
