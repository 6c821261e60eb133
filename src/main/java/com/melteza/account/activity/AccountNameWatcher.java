/*
 * Keeps the name screen's submit button in step with its text field.
 */
package com.melteza.account.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class AccountNameWatcher implements TextWatcher {
    final AccountNameActivity activity;

    AccountNameWatcher(AccountNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the button first and hides it only for an empty field, so a description edit
        // (action "account_description") may be submitted empty while every other action needs at
        // least one character.
        this.activity.showSubmitButton();
        if (!"account_description".equals(this.activity.intent.getAction())
                && TextUtils.isEmpty(s)) {
            this.activity.hideSubmitButton();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
