package com.melteza.contacts.activity;

import android.view.View;

import com.melteza.contacts.indexListView.view.ItemBinder;

/**
 * Passes each row click to the activity. Only the view and the position are used; the item
 * object is ignored.
 */
final class ContactSelectItemClickListener implements ItemBinder {
    final ContactAppSelectActivity activity;

    ContactSelectItemClickListener(final ContactAppSelectActivity contactAppSelectActivity) {
        this.activity = contactAppSelectActivity;
    }

    public final void bind(final Object contact, int position, final View view) {
        this.activity.onListItemClick(view, position);
    }
}
