/*
 * Moves focus to the password field when the keyboard sends Next or Done, first making it
 * focusable because requestFocus fails on an unfocusable view.
 */
package com.melteza.account.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorFocusListener implements TextView.OnEditorActionListener {
    private boolean focused;
    final AddAccountActivity activity;

    EditorFocusListener(AddAccountActivity activity) {
        this.focused = false;
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_NEXT) || actionId == EditorInfo.IME_ACTION_DONE) {
            this.activity.passwordInput.setFocusable(true);
            this.activity.passwordInput.setFocusableInTouchMode(true);
            this.focused = this.activity.passwordInput.requestFocus();
        }
        // The result is kept in a field, so after one successful move every later action of any
        // kind is reported as consumed.
        return this.focused;
    }
}
