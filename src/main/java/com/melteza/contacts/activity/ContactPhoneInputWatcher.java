package com.melteza.contacts.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class ContactPhoneInputWatcher implements TextWatcher {
    final ContactAppAddOrEditActivity activity;

    ContactPhoneInputWatcher(final ContactAppAddOrEditActivity contactAppAddOrEditActivity) {
        this.activity = contactAppAddOrEditActivity;
    }

    public final void afterTextChanged(Editable paramEditable) {
    }

    public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,
            int paramInt3) {
    }

    public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,
            int paramInt3) {
        // The delete icon follows the current text.
        this.activity.setPhoneDelVisible(paramCharSequence.toString());
        if (paramCharSequence.length() > 0) {
            // Typing into the only phone row appends a row of type 2. This watcher does not touch
            // editing or refreshState.
            if (this.activity.phoneContainer.getChildCount() == 1) {
                ContactAppAddOrEditActivity.addEmptyItemView(this.activity,
                        this.activity.phoneContainer, 2);
            }
        }
    }
}
