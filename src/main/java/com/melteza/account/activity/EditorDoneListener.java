/*
 * Starts a login attempt when the keyboard's Done action fires on the watched field.
 */
package com.melteza.account.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorDoneListener implements TextView.OnEditorActionListener {
    final AddAccountActivity activity;

    EditorDoneListener(AddAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            this.activity.attemptLogin();
        }
        // Returns false in every case, so the editor's default handling of the action still runs
        // after the login attempt.
        return false;
    }
}
