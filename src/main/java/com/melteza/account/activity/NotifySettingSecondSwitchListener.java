/*
 * Listens to a switch on NotifySettingActivity and hands each change to the static saveNotify,
 * together with the activity this listener was built with.
 */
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
     * Passes the new switch state straight to saveNotify.
     */
    public final void onSelectionChanged(boolean flag)
    {
        NotifySettingActivity.saveNotify(activity, flag);
    }
}
