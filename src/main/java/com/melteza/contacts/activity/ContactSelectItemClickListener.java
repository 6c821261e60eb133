package com.melteza.contacts.activity;

import android.view.View;

import com.melteza.contacts.indexListView.view.ItemBinder;

/**
 * Binds each list row through the activity. Only the view and the position are used; the item
 * object is ignored.
 */
final class ContactSelectItemClickListener implements ItemBinder {
    final ContactAppSelectActivity activity;

    ContactSelectItemClickListener(final ContactAppSelectActivity contactAppSelectActivity) {
        this.activity = contactAppSelectActivity;
    }

    public final void bind(final Object paramObject, int paramInt, final View view) {
        ContactAppSelectActivity.bindItem(this.activity, view, paramInt);
    }
}
