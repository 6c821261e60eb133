/*
 * Handles search messages for the contacts fragment. Code 0 carries the typed text and starts a
 * search; code 1 carries the result list to mark and show; code 2 clears the results and restores
 * the full list; code 3 shows the delete button. The fragment's handler, searchKeyword and
 * searchResults fields are shared with the search watcher and the fragment's search code.
 */
package com.melteza.contacts.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

import com.melteza.contacts.cache.ContactDataManager;
import com.melteza.contacts.model.ContactInfo;
import com.melteza.statistics.StatsCollector;

final class ContactFragmentHandler extends Handler {
    final ContactAppFragment fragment;
    
    ContactFragmentHandler(final ContactAppFragment fragment) {
        this.fragment = fragment;
    }

    public final void handleMessage(Message message) {
        int i = message.what;
        // A message whose getWhen() value is below 88 is not handled; instead every pending
        // message with the same what code is removed.
        if (message.getWhen() < 88L) {
            this.fragment.handler.removeMessages(i);
        } else {
            switch (i) {
                case 0:
                    this.fragment.searchKeyword = ((CharSequence) message.obj);
                    this.fragment.searchContacts(this.fragment.searchKeyword);
                    StatsCollector.getInstance().onEvent("search");
                    break;
                case 1:
                    this.fragment.searchResults = ((ArrayList<ContactInfo>) message.obj);
                    // searchKeyword must already have been set by a code 0 message, since
                    // toString() is called on it here.
                    ContactDataManager.markMatches(this.fragment.searchResults,
                            this.fragment.searchKeyword.toString());
                    ContactAppFragment.showSearchResult(this.fragment);
                    // The letter index bar is hidden while results are shown and made visible
                    // again by code 2.
                    this.fragment.indexBar.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    // The result list is cleared in place, and it may still be null if no results
                    // have arrived yet.
                    if (this.fragment.searchResults != null) {
                        this.fragment.searchResults.clear();
                    }
                    ContactAppFragment.clearSearchAdapter(this.fragment);
                    this.fragment.hideDeleteButton();
                    this.fragment.restoreContacts();
                    this.fragment.indexBar.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ContactAppFragment.showDeleteButton(this.fragment);
                    break;
            }
        }
    }
}
