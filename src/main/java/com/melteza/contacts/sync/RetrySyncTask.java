/*
 * Runnable scheduleRetry posts after 10 s; it asks ContactCache to load web contacts again,
 * passing false.
 */
package com.melteza.contacts.sync;

import com.melteza.contacts.cache.ContactCache;

final class RetrySyncTask implements Runnable {
    final ContactSyncManager manager;
    RetrySyncTask(ContactSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ContactCache.getInstance();
        ContactCache.loadWebContacts(false);
    }
}
