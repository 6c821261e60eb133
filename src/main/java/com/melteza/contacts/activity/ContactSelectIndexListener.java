/*
 * When a letter is picked on the index bar, moves the bar's highlight to it, shows it in
 * expIndexView and scrolls listView to that letter's position, in that order.
 */
package com.melteza.contacts.activity;

import com.melteza.contacts.indexListView.view.IndexLetterListener;

final class ContactSelectIndexListener implements IndexLetterListener {
    final ContactAppSelectActivity activity;

    ContactSelectIndexListener(final ContactAppSelectActivity contactAppSelectActivity) {
        this.activity = contactAppSelectActivity;
    }

    @Override
    public final void onLetterSelected(final String word) {
        this.activity.indexBarView.setIndexWordPosition(word);
        this.activity.expIndexView.showLetter(word);
        this.activity.listView.setSelection(word);
    }
}
