/*
 * Loads contacts off the main thread, stores them on the fragment and in ContactDataManager's
 * cache, then rebuilds the index from the manager's contacts.
 */
package com.melteza.contacts.activity;

import android.os.AsyncTask;

import com.melteza.contacts.cache.ContactDataManager;

final class ContactFragmentLoadTask extends AsyncTask {
    final ContactAppFragment fragment;

    ContactFragmentLoadTask(final ContactAppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        this.fragment.contacts = ContactDataManager.queryContacts(this.fragment.getActivity());
        ContactDataManager.setCachedContacts(this.fragment.contacts);
        ContactDataManager.updateIndex(ContactDataManager.getContacts());
        return null;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        // loadState counts finished loads. showLoading runs only while the value before the
        // increment is below 3, so the loads counted 0, 1 and 2 call it and the fourth load does
        // not.
        int i = this.fragment.loadState;
        this.fragment.loadState = (i + 1);
        if (i < 3) {
            this.fragment.showLoading();
        }
    }
}
