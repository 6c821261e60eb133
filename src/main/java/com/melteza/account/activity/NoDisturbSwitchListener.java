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
     * Ignores the new switch state and calls enableAllDay with the activity.
     */
    public final void onSelectionChanged(boolean flag)
    {
        NoDisturbActivity.enableAllDay(activity);
    }
}
