/*
 * When a word is selected from the index, hides expIndexView at once and then scrolls the
 * activity's list to that word. Unlike the letter listener, it does not move the index bar's
 * highlight.
 */
package com.melteza.contacts.activity;

import com.melteza.contacts.indexListView.view.IndexWordListener;

final class ContactSelectIndexTouchListener implements IndexWordListener {
    final ContactAppSelectActivity activity;

    ContactSelectIndexTouchListener(final ContactAppSelectActivity contactAppSelectActivity) {
        this.activity = contactAppSelectActivity;
    }

    @Override
    public final void onWordSelected(String word) {
        this.activity.expIndexView.hideNow();
        this.activity.listView.setSelection(word);
    }
}
