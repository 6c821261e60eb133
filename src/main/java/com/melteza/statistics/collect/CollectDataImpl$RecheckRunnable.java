/*
 * Runnable that CollectDataImpl.init posts on the main handler once the computed wait is over. It
 * refreshes the first-login state, then calls init again, so scheduling continues as a chain of
 * delayed checks.
 */
package com.melteza.statistics.collect;

import android.os.Looper;

import com.melteza.account.util.AccountSetup;

class CollectDataImpl$RecheckRunnable implements Runnable {
    final CollectDataImpl owner;
    
    CollectDataImpl$RecheckRunnable(CollectDataImpl collectData) {
    	owner = collectData;
    }
	
	@Override
	public void run() {
                    try {
                        Looper.prepare();
                        Looper.loop();
                    } catch (Exception e) {
                        // 当前线程已有 Looper 时会抛出异常，忽略
                    }

                    // With no default account seen and the test flag off, look again. If there is
                    // still none, report_last_time is set to now, so the next window counts from
                    // this moment.
                    if (owner.mFirstLogin == false
                            && owner.mSharePreferences.getBoolean("test", false) == false) {
                    	AccountSetup.getInstance();
						owner.mFirstLogin = AccountSetup.hasDefaultAccount(owner.mContext);
                        if (owner.mFirstLogin == false) {
                        	owner.mSharePreferences.edit().putLong("report_last_time", System.currentTimeMillis()).commit();
                        }
                    }
                    owner.init();
 
	}
}
