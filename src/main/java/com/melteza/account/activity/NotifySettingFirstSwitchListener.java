/*
 * Listens to a switch on NotifySettingActivity and hands each change to the static saveVibrate,
 * together with the activity this listener was built with.
 */
package com.melteza.account.activity;

import com.melteza.view.SelectionChangeListener;

final class NotifySettingFirstSwitchListener
        implements
            SelectionChangeListener
{

    final NotifySettingActivity activity;

    NotifySettingFirstSwitchListener(NotifySettingActivity notifysettingactivity)
    {
        activity = notifysettingactivity;
    }

    /**
     * Passes the new switch state straight to saveVibrate.
     */
    public final void onSelectionChanged(boolean flag)
    {
        NotifySettingActivity.saveVibrate(activity, flag);
    }
}
