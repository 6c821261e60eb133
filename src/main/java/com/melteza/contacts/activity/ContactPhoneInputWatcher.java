/*
 * Keeps the add-or-edit screen's phone field helpers in step with typing. It updates the phone
 * delete icon and, once the field has text while the container holds a single row, appends an
 * empty phone row.
 */
package com.melteza.contacts.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class ContactPhoneInputWatcher implements TextWatcher {
    final ContactAppAddOrEditActivity activity;

    ContactPhoneInputWatcher(final ContactAppAddOrEditActivity contactAppAddOrEditActivity) {
        this.activity = contactAppAddOrEditActivity;
    }

    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        this.activity.setPhoneDelVisible(s.toString());
        if (s.length() > 0) {
            // Passes 2 as the last argument where the email watcher passes 1; unlike that watcher,
            // it does not touch the editing flag or call refreshState.
            if (this.activity.phoneContainer.getChildCount() == 1) {
                ContactAppAddOrEditActivity.addEmptyItemView(this.activity,
                        this.activity.phoneContainer, 2);
            }
        }
    }
}
