package com.melteza.account.activity;

import com.melteza.view.SelectionChangeListener;

final class NotifySettingSecondSwitchListener
        implements
            SelectionChangeListener
{

    final NotifySettingActivity activity;

    NotifySettingSecondSwitchListener(NotifySettingActivity notifysettingactivity)
    {
        activity = notifysettingactivity;
    }

    /**
     * Passes the new switch state straight to access$4600.
     */
    public final void onSelectionChanged(boolean flag)
    {
        NotifySettingActivity.access$4600(activity, flag);
    }
}
