/*
 * Runs a mail check in the background for one account or, when no account was given, for every
 * account AccountManager returns, calling ListenerRegistry.checkMailForAccount for each with the
 * same foreground flag and listener. When the work ends, it counts down the optional TaskLatch so
 * that a caller waiting on it can go on. It then sends onDone to each listener that getListeners
 * returns for the given listener.
 */
package cn.cj.pe.sync;

import android.content.Context;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.pe.helper.task.TaskLatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

final class CheckMailTask implements Runnable {
    
    final ListenerRegistry controller;
    private Context context;
    private Account2 account;
    private boolean foreground;
    private SyncListener listener;
    private TaskLatch latch;
    
    CheckMailTask(ListenerRegistry controller,Context context, Account2 account,boolean foreground, SyncListener listener, TaskLatch latch)
    {
        this.controller = controller;
        this.context = context;
        this.account = account;
        this.foreground = foreground;
        this.listener = listener;
        this.latch = latch;
    }
    
    @Override
    public void run() {
    	
        try {
        	
            AccountManager accountManager = AccountManager.getInstance(context);
            Collection<Account2> accounts;
            // A null account means every account is checked. A single account is wrapped in a
            // one-element list so that the loop below handles both cases.
            if (account != null) {
                accounts = new ArrayList<Account2>(1);
                accounts.add(account);
            } else {
                accounts = Arrays.asList(accountManager.getAccounts());
            }
            for (Account2 account : accounts) {
                controller.checkMailForAccount(account, foreground, listener);
            }

        } catch (Exception e) {
            String commError = "checkMail 发生异常:"+e.getMessage();
    		ListenerRegistry.addErrorMessage(account, null, e);
        }
        // The latch is counted down and onDone is sent after success or after a caught
        // exception.
        if(null != latch)
        {
        	latch.countDown();
        }
        for (SyncListener l : controller.getListeners(listener)) {
        	l.onDone();
        }
    }
}
