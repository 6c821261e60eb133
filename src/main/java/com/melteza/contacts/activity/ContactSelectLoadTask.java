/*
 * Loads the select screen's contacts off the main thread, preferring ContactDataManager's cache
 * and querying only when the cache is null, then rebuilds the index.
 */
package com.melteza.contacts.activity;

import android.os.AsyncTask;

import com.melteza.contacts.cache.ContactDataManager;

final class ContactSelectLoadTask extends AsyncTask {
    final ContactAppSelectActivity activity;

    ContactSelectLoadTask(final ContactAppSelectActivity contactAppSelectActivity) {
        this.activity = contactAppSelectActivity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        this.activity.contacts = ContactDataManager.getCachedContacts();
        if (this.activity.contacts == null) {
            this.activity.contacts = ContactDataManager.queryContacts(this.activity.getApplicationContext());
            ContactDataManager.setCachedContacts(this.activity.contacts);
        }
        // Whichever path ran above, the field is finally set from getContacts(), so the index is
        // built from the manager's list.
        this.activity.contacts = ContactDataManager.getContacts();
        ContactDataManager.updateIndex(this.activity.contacts);
        return null;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        // scrollState counts finished loads. loadContacts runs when the value before the increment
        // is 0, 1 or 2, and is skipped from the fourth load on.
        int i = activity.scrollState;
        activity.scrollState = i + 1;
        if (i < 3) {
            activity.loadContacts();
        }
    }
}
