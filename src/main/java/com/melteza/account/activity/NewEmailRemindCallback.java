/*
 * Handles the three buttons of a NewEmailRmindActivity dialog: left closes the activity, middle
 * does nothing, and right calls syncSettings without closing the activity.
 */
package com.melteza.account.activity;

import com.melteza.managers.b.TriButtonListener;

final class NewEmailRemindCallback
        implements
            TriButtonListener
{

    final NewEmailRmindActivity activity;

    NewEmailRemindCallback(NewEmailRmindActivity newemailrmindactivity)
    {
        activity = newemailrmindactivity;
    }

    public final void onLeftClick()
    {
        activity.finish();
    }

    public final void onMidClick()
    {
    }

    public final void onRightClick()
    {
        activity.syncSettings();
    }
}
