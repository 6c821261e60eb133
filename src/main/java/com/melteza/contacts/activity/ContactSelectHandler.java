/*
 * Handles search messages for the select screen. Code 0 stores the typed text and starts a search.
 * Code 1 takes the result list, marks matches and enters search mode. Code 2 leaves search mode
 * and restores the full list, and code 3 shows the delete view.
 */
package com.melteza.contacts.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

import com.melteza.contacts.cache.ContactDataManager;
import com.melteza.contacts.model.ContactInfo;

final class ContactSelectHandler extends Handler {
    final ContactAppSelectActivity activity;

    ContactSelectHandler(final ContactAppSelectActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        int i = message.what;
        // A message whose getWhen() value is below 88 is dropped, along with every pending message
        // that has the same code.
        if (message.getWhen() < 88L) {
            this.activity.handler.removeMessages(i);
        } else {
            switch (i) {
                case 0:
                    this.activity.searchText = ((CharSequence) message.obj);
                    this.activity.startSearch(this.activity.searchText);
                    break;
                case 1:
                    this.activity.filteredContacts = ((ArrayList<ContactInfo>) message.obj);
                    // searchText must have been set by an earlier code 0 message, since toString()
                    // is called on it here.
                    ContactDataManager.markMatches(this.activity.filteredContacts,
                            this.activity.searchText.toString());
                    this.activity.showSearchResults();
                    this.activity.searchMode = true;
                    this.activity.indexBarView.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    // searchMode is set to false before the list views are restored. The result
                    // list is cleared in place, and it may be null if no search has returned.
                    this.activity.searchMode = false;
                    if (this.activity.filteredContacts != null) {
                        this.activity.filteredContacts.clear();
                    }
                    this.activity.showContactList();
                    this.activity.hideLoadingView();
                    this.activity.restoreContactAdapter();
                    this.activity.indexBarView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    this.activity.showDeleteView();
                    break;
            }
        }
    }
}
