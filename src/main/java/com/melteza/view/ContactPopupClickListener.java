/*
 * Routes taps in a contact's popup. Edit calls the owner's showDeleteDialog for that contact.
 * Delete removes the contact's address from the owner's list and removes its chip.
 */
package com.melteza.view;

import android.view.View;

import cn.cj.recipient.R;

final class ContactPopupClickListener implements View.OnClickListener {
    final ContactPopupWindow popup;

    ContactPopupClickListener(final ContactPopupWindow contactPopupWindow) {
        this.popup = contactPopupWindow;
    }

    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.edit:
                this.popup.owner.showDeleteDialog(this.popup.contactView);
                break;
            case R.id.delete:
                this.popup.owner.addresses.remove(this.popup.contactView.getEditText());
                this.popup.owner.removeContact(this.popup.contactView);
                break;
        }
        // The popup closes after any tap, including taps on ids other than edit or delete.
        this.popup.dismiss();
    }
}
