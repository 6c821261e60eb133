package com.melteza.account.activity;

import com.melteza.view.SelectionChangeListener;

final class NoDisturbSwitchListener
        implements
            SelectionChangeListener
{

    final NoDisturbActivity activity;

    NoDisturbSwitchListener(NoDisturbActivity nodisturbactivity)
    {
        activity = nodisturbactivity;
    }

    /**
     * Ignores the new switch state and calls access$3400 with the activity.
     */
    public final void onSelectionChanged(boolean flag)
    {
        NoDisturbActivity.access$3400(activity);
    }
}
