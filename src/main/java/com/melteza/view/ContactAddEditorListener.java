/*
 * Turns the keyboard's Next action in the contact editor into a committed address. The typed text
 * goes to ContactAddView.addAddress, then the field is cleared.
 */
package com.melteza.view;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ContactAddEditorListener implements TextView.OnEditorActionListener {
    final ContactAddView contactAddView;

    ContactAddEditorListener(final ContactAddView contactAddView) {
        this.contactAddView = contactAddView;
    }

    public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        boolean ret = false;
        if (EditorInfo.IME_ACTION_NEXT == actionId) {
            final Editable editable = this.contactAddView.editText.getText();
            this.contactAddView.addAddress(editable.toString());
            editable.clear();
            // Returning true consumes the Next action, so the editor does not apply its default
            // handling; every other action returns false and is left to the default.
            ret = true;
        }
        return ret;
    }
}
