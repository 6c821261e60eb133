/*
 * Shows the password toggle layout only while the password field holds text.
 */
package com.melteza.account.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class ClearButtonWatcher implements TextWatcher {
    final AddAccountActivity activity;

    ClearButtonWatcher(AddAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The state comes from passwordInput, not from the Editable argument: deleting the last
        // character hides the layout, and typing one shows it again.
        if (TextUtils.isEmpty(this.activity.passwordInput.getText().toString())) {
            this.activity.passwordToggleLayout.setVisibility(View.GONE);
        } else {
            this.activity.passwordToggleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
