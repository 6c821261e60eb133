/*
 * Compacts one account's local message store in the background, reading the store size before and
 * after the compact call. An ApiException is rethrown wrapped in TryAgainLaterException. Any other
 * exception is caught, and the run ends without telling anyone.
 */
package cn.cj.pe.sync;

import cn.cj.recipient.Account2;
import cn.cj.pe.f.store.ApiException;
import cn.cj.pe.mail.store.LocalStore;
import cn.cj.pe.f.store.TryAgainLaterException;

final class CompactAccountTask implements Runnable {
    
    final ListenerRegistry controller;
    private Account2 account;
    private SyncListener listener;
    
    CompactAccountTask(ListenerRegistry controller, Account2 account)
    {
        this.controller = controller;
        this.account = account;
        this.listener = null;
    }
    
	@Override
	public void run() {
        try {
            LocalStore localStore = account.getLocalStore();
            localStore.getSize();
            localStore.compact();
            localStore.getSize();
            // the listeners are walked through but not notified
            for (SyncListener l : controller.getListeners(listener)) {
            }
        } catch (ApiException apiException) {
            throw new TryAgainLaterException(apiException);
        } catch (Exception e) {
            String commError = "Failed to compact account " + account.getDescription();
        }
		
	}
}
