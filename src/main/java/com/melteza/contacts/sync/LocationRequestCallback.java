/*
 * Listener ensureLogin installs: once the password is delivered, it asks that manager for the
 * location.
 */
package com.melteza.contacts.sync;

import com.melteza.contacts.listener.WebLoadAdapter;

final class LocationRequestCallback extends WebLoadAdapter {

    @Override
    public void onContactsLoaded(final ContactSyncManager syncManager, String password) {
        syncManager.requestLocation(password);
    }
}
