package com.melteza.contacts.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class ContactEmailInputWatcher implements TextWatcher {
    final ContactAppAddOrEditActivity activity;

    ContactEmailInputWatcher(final ContactAppAddOrEditActivity contactAppAddOrEditActivity) {
        this.activity = contactAppAddOrEditActivity;
    }

    @Override
    public final void afterTextChanged(Editable paramEditable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,
            int paramInt3) {
    }

    @Override
    public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,
            int paramInt3) {
        // The delete icon follows the current text.
        this.activity.setEmailDelVisible(paramCharSequence.toString());
        if (paramCharSequence.length() > 0) {
            // Typing into the only email row appends a second row of type 1.
            if (this.activity.emailContainer.getChildCount() == 1) {
                ContactAppAddOrEditActivity.addEmptyItemView(this.activity,
                        this.activity.emailContainer, 1);
            }
        }
        // editing mirrors whether this field has text, and refreshState runs on every change.
        if (paramCharSequence.toString().length() > 0) {
            this.activity.editing = true;
        } else {
            this.activity.editing = false;
        }
        this.activity.refreshState();
    }
}
