/*
 * Listener for a three-button dialog on the add-or-edit screen in which only the right button
 * acts: it deletes the activity's contact and closes the screen. The left and middle buttons do
 * nothing.
 */
package com.melteza.contacts.activity;

import com.melteza.contacts.cache.ContactCache;
import com.melteza.contacts.cache.ContactDataManager;
import com.melteza.managers.b.TriButtonListener;

final class ContactSaveDialogListener implements TriButtonListener {
    final ContactAppAddOrEditActivity activity;

    ContactSaveDialogListener(final ContactAppAddOrEditActivity contactAppAddOrEditActivity) {
        this.activity = contactAppAddOrEditActivity;
    }
    @Override
    public final void onLeftClick() {
    }

    @Override
    public final void onMidClick() {
    }

    @Override
    public final void onRightClick() {
        // Deletes, broadcasts that the import is finished, sets refreshingFlag, and only then closes
        // the screen.
        ContactDataManager.deleteContact(this.activity, this.activity.contact);
        // The returned instance is unused; the broadcast call and refreshingFlag are both static.
        ContactCache.getInstance();
        ContactCache.sendImportFinishBroadcast();
        ContactCache.refreshingFlag = true;
        this.activity.finish();
    }
}
