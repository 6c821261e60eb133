/*
 * Switches the select screen between its two list modes on a search bar's pause and play events.
 * onPause shows the contact list; onPlay shows the expandable list, clears the search text and
 * hides the no-results view. Both hide the loading view.
 */
package com.melteza.contacts.activity;

import android.view.View;

import com.melteza.view.PlaybackControl;

final class ContactSelectSearchBarListener implements PlaybackControl {
    final ContactAppSelectActivity activity;

    ContactSelectSearchBarListener(final ContactAppSelectActivity contactAppSelectActivity) {
        this.activity = contactAppSelectActivity;
    }

    @Override
    public final void onPause() {
        this.activity.showContactList();
        this.activity.hideLoadingView();
    }

    @Override
    public final void onPlay() {
        this.activity.showExpandList();
        this.activity.searchEdit.setText("");
        this.activity.hideLoadingView();
        this.activity.noneView.setVisibility(View.GONE);
    }
}
