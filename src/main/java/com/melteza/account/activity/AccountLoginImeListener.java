package com.melteza.account.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class AccountLoginImeListener
        implements
            android.widget.TextView.OnEditorActionListener
{

    final AccountLoginActivity activity;

    AccountLoginImeListener(AccountLoginActivity accountloginactivity)
    {
        activity = accountloginactivity;
    }

    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // Only IME_ACTION_DONE triggers login. Returning false lets the editor also run its
        // default handling.
        if(i == EditorInfo.IME_ACTION_DONE)
            activity.attemptLogin();
        return false;
    }
}
