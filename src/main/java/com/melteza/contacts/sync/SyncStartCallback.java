/*
 * Listener that startSync installs for mobile accounts. When the password arrives, it rebuilds the
 * manager's Basic authorization and retrieves contacts with user type 1.
 */
package com.melteza.contacts.sync;

import com.melteza.contacts.listener.CompletionListener;
import com.melteza.contacts.listener.WebLoadAdapter;

final class SyncStartCallback extends WebLoadAdapter {
    final ContactSyncManager manager;
    private final CompletionListener callback;
    SyncStartCallback(ContactSyncManager manager, CompletionListener callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onContactsLoaded(ContactSyncManager syncManager, String password) {
        // Must come before the retrieve, which reads authorization when it adds its header.
        manager.authorization = ContactSyncManager.encodeAuth(manager.phone, password);
        manager.retrieveContactsOfType(1, callback);
    }
}
