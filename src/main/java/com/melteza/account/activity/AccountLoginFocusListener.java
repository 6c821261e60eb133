package com.melteza.account.activity;

import android.view.KeyEvent;
import android.widget.TextView;

final class AccountLoginFocusListener
        implements
            android.widget.TextView.OnEditorActionListener
{

    private boolean handled;
    final AccountLoginActivity activity;

    AccountLoginFocusListener(AccountLoginActivity accountloginactivity)
    {
        activity = accountloginactivity;
    }

    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // 5 and 6 are IME_ACTION_NEXT and IME_ACTION_DONE. Any other action returns the stored
        // result of the last focus request.
        if(i == 5 || i == 6)
        {
            activity.passwordEdit.setFocusable(true);
            activity.passwordEdit.setFocusableInTouchMode(true);
            handled = activity.passwordEdit.requestFocus();
        }
        return handled;
    }
}
