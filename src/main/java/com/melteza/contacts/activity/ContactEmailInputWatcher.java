/*
 * Watches the email field of the add-or-edit screen and keeps its helper state in step on every
 * keystroke: the delete icon, a spare empty row, and the editing flag that refreshState reads.
 */
package com.melteza.contacts.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class ContactEmailInputWatcher implements TextWatcher {
    final ContactAppAddOrEditActivity activity;

    ContactEmailInputWatcher(final ContactAppAddOrEditActivity contactAppAddOrEditActivity) {
        this.activity = contactAppAddOrEditActivity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        this.activity.setEmailDelVisible(s.toString());
        if (s.length() > 0) {
            // Typing the first character into the only email row brings the container to 2 rows,
            // so later keystrokes add no more rows here.
            if (this.activity.emailContainer.getChildCount() == 1) {
                ContactAppAddOrEditActivity.addEmptyItemView(this.activity,
                        this.activity.emailContainer, 1);
            }
        }
        // editing reflects only whether this field holds text and goes back to false when the
        // field is cleared. refreshState runs after the flag is set, so it sees the new value.
        if (s.toString().length() > 0) {
            this.activity.editing = true;
        } else {
            this.activity.editing = false;
        }
        this.activity.refreshState();
    }
}
