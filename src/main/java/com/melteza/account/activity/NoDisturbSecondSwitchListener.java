package com.melteza.account.activity;

import com.melteza.view.SelectionChangeListener;

final class NoDisturbSecondSwitchListener
        implements
            SelectionChangeListener
{

    final NoDisturbActivity activity;

    NoDisturbSecondSwitchListener(NoDisturbActivity nodisturbactivity)
    {
        activity = nodisturbactivity;
    }

    /**
     * Ignores the new switch state and calls enableOnlyNight with the activity.
     */
    public final void onSelectionChanged(boolean flag)
    {
        NoDisturbActivity.enableOnlyNight(activity);
    }
}
