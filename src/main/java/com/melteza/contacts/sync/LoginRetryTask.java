/*
 * Runnable HttpTokenCallback posts after a non-zero result; it calls requestLogin on M9.app, which
 * builds its own manager from the default account.
 */
package com.melteza.contacts.sync;

import cn.cj.recipient.M9;

final class LoginRetryTask implements Runnable {
    final ContactSyncManager manager;
    LoginRetryTask(ContactSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ContactSyncManager.requestLogin(M9.app);
    }
}
