/*
 * Runnable that LocationCallback posts after a delay; it reruns ensureLogin with the app context
 * M9.app.
 */
package com.melteza.contacts.sync;

import cn.cj.recipient.M9;

final class EnsureLoginTask implements Runnable {
    final ContactSyncManager manager;
    EnsureLoginTask(ContactSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ContactSyncManager.ensureLogin(M9.app);
    }
}
