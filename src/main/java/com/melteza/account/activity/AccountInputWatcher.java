package com.melteza.account.activity;

import android.text.Editable;
import android.text.TextWatcher;

import cn.cj.recipient.RecipientValidator;

final class AccountInputWatcher implements TextWatcher {
    final AddAccountActivity activity;

    AccountInputWatcher(AddAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.activity.email = this.activity.emailInput.getText().toString();
        if (RecipientValidator.isValidAddress(this.activity.email)) {
            this.activity.setupItem.setVisibility(0);
            this.activity.setupOffLayout.setVisibility(8);
            return;
        }
        this.activity.setupItem.setVisibility(8);
        this.activity.setupOffLayout.setVisibility(0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
