package com.melteza.account.activity;

import com.melteza.view.SelectionChangeListener;

final class NoDisturbThirdSwitchListener
        implements
            SelectionChangeListener
{

    final NoDisturbActivity activity;

    NoDisturbThirdSwitchListener(NoDisturbActivity nodisturbactivity)
    {
        activity = nodisturbactivity;
    }

    /**
     * Ignores the new switch state and calls disableQuietTime with the activity.
     */
    public final void onSelectionChanged(boolean flag)
    {
        NoDisturbActivity.disableQuietTime(activity);
    }
}
