/*
 * Runnable HttpTokenCallback.onFailure posts after 5 s; requestLogin again checks the throttle and
 * whether a token already exists.
 */
package com.melteza.contacts.sync;

import cn.cj.recipient.M9;

final class RetryHttpTokenTask implements Runnable {
    final HttpTokenCallback owner;
    RetryHttpTokenTask(HttpTokenCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ContactSyncManager.requestLogin(M9.app);
    }
}
