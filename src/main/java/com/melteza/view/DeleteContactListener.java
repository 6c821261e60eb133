package com.melteza.view;

import com.melteza.managers.b.ConfirmListener;

/**
 * Confirms the edit dialog of one recipient chip: the chip and its entry in the address list take
 * the edited text.
 */
final class DeleteContactListener implements ConfirmListener {
    final ContactAddView owner;
    final ContactView contactView;

    DeleteContactListener(ContactAddView owner, ContactView contactView) {
        this.owner = owner;
        this.contactView = contactView;
    }

    @Override
    public void onConfirm(String text) {
        int index = owner.addresses.indexOf(contactView.getEditText());
        if (index >= 0) {
            owner.addresses.set(index, text);
        }
        contactView.setText(text);
        if (owner.checkListener != null) {
            owner.checkListener.onContactsChanged();
        }
    }
}
