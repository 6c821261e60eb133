/*
 * Applies a confirmed display name to a contact chip. It builds an Address from the nick and the
 * chip's getName value, finds the chip's email in the view's address list, and puts the new
 * contact in the chip's place at that index. It then notifies the change listener.
 */
package com.melteza.view;

import android.text.TextUtils;

import cn.cj.pe.mail.Address;

import com.melteza.managers.b.ConfirmListener;

final class ContactLookupListener implements ConfirmListener {
    final ContactAddView contactAddView;
    private final ContactView contactView;

    ContactLookupListener(final ContactAddView contactAddView, final ContactView contactView) {
        this.contactAddView = contactAddView;
        this.contactView = contactView;
    }

    public final void onConfirm(String nick) {
        final String email = this.contactView.getEditText();

        // A null or blank nick is replaced by the literal text "null".
        if (nick == null || TextUtils.isEmpty(nick.trim()))
            nick = "null";

        final Address contact = new Address(nick, contactView.getName());
        // Only the first matching index is used; if the email is not in the list, nothing changes
        // and no callback fires.
        for (int i = 0; i < contactAddView.addresses.size(); i++) {
            if (email.equals(contactAddView.addresses.get(i))) {
                contactAddView.removeContact(contactView);
                contactAddView.insertContact(contact.toString(), i);
                contactAddView.checkListener.onContactsChanged();
                break;
            }
        }
    }
}
