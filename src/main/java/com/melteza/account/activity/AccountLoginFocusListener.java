/*
 * Moves focus to the login activity's password field when the keyboard reports Next or Done on the
 * editor this listener is attached to. The result of that focus request is kept in a field and
 * returned as the handled flag.
 */
package com.melteza.account.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class AccountLoginFocusListener
        implements
            android.widget.TextView.OnEditorActionListener
{

    /**
     * Starts false, so other actions report unhandled until a Next or Done focus request has
     * succeeded; a later failed request sets it back to false.
     */
    private boolean handled;
    final AccountLoginActivity activity;

    AccountLoginFocusListener(AccountLoginActivity accountloginactivity)
    {
        activity = accountloginactivity;
    }

    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // Any other action returns the stored result of the last focus request.
        if(i == EditorInfo.IME_ACTION_NEXT || i == EditorInfo.IME_ACTION_DONE)
        {
            // Both focus flags are set first because requestFocus returns false for a view that
            // cannot take focus.
            activity.passwordEdit.setFocusable(true);
            activity.passwordEdit.setFocusableInTouchMode(true);
            handled = activity.passwordEdit.requestFocus();
        }
        return handled;
    }
}
