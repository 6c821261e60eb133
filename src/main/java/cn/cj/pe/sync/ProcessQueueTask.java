/*
 * Runs the account's send queue for one folder in the background, passing the last sync time and
 * success flag through to processSendQueue. Nothing runs when ListenerRegistry.isNetworkAllowed
 * returns false for the account.
 */
package cn.cj.pe.sync;

import cn.cj.recipient.Account2;

final class  ProcessQueueTask implements Runnable {

    final ListenerRegistry controller;
    
    private Account2 account;
    private String folder;
    private long lastSyncTime;
    private boolean lastSyncSuccess;
      
    ProcessQueueTask(ListenerRegistry controller,Account2 account,String folder,long lastSyncTime,boolean lastSyncSuccess)
    {
        this.controller = controller;
        this.account = account;
        this.folder = folder;
        this.lastSyncTime = lastSyncTime;
        this.lastSyncSuccess = lastSyncSuccess;
    }
    
	@Override
	public void run() {
       	String oper = "发件队列开始运行该请求:"+System.currentTimeMillis();
       	if (ListenerRegistry.isNetworkAllowed(this.account)) {
    	   controller.processSendQueue(account,folder, lastSyncTime, lastSyncSuccess);
       	}
	}
}
