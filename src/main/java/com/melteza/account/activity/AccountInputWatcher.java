/*
 * Re-validates the typed email address after each edit and shows either the setup item or its
 * replacement layout, so exactly one of the two is visible.
 */
package com.melteza.account.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.cj.recipient.RecipientValidator;

final class AccountInputWatcher implements TextWatcher {
    final AddAccountActivity activity;

    AccountInputWatcher(AddAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field itself rather than the Editable argument, and caches the text in the
        // activity's email field for later steps.
        this.activity.email = this.activity.emailInput.getText().toString();
        if (RecipientValidator.isValidAddress(this.activity.email)) {
            this.activity.setupItem.setVisibility(View.VISIBLE);
            this.activity.setupOffLayout.setVisibility(View.GONE);
            return;
        }
        this.activity.setupItem.setVisibility(View.GONE);
        this.activity.setupOffLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
