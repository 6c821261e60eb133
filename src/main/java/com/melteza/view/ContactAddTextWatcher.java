/*
 * Commits an address as soon as a separator is typed: the text before the first separator found is
 * added through addAddress, then the field is cleared. Each text change is also relayed to the
 * view's optional external watcher.
 */
package com.melteza.view;

import android.text.Editable;
import android.text.TextWatcher;

final class ContactAddTextWatcher implements TextWatcher {
    final ContactAddView contactAddView;

    ContactAddTextWatcher(final ContactAddView contactAddView) {
        this.contactAddView = contactAddView;
    }

    public final void afterTextChanged(final Editable s) {
        // Separators are tried in this order, so for "a b,c" the comma matches first and "a b" is
        // added.
        for (final String separator : new String[]{",", ";", " "}) {
            if (s.toString().indexOf(separator) >= 0) {
                final int i = s.toString().indexOf(separator);
                this.contactAddView.addAddress(s.toString().substring(0, i));
                // Clearing triggers this watcher again with empty text, where no separator matches
                // and nothing is added.
                s.clear();
                break;
            }
        }
    }

    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        if (this.contactAddView.textWatcher != null)
            this.contactAddView.textWatcher.onTextChanged(s, start, before, count);
    }
}
