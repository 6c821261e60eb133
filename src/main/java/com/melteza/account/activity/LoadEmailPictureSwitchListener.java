/*
 * Copies the picture switch's new state into LoadEmaiSettingActivity.loadPicture, so the activity
 * always holds the latest choice; nothing is saved here.
 */
package com.melteza.account.activity;

import com.melteza.view.SelectionChangeListener;

final class LoadEmailPictureSwitchListener
        implements
            SelectionChangeListener
{

    final LoadEmaiSettingActivity activity;

    LoadEmailPictureSwitchListener(LoadEmaiSettingActivity loademaisettingactivity)
    {
        activity = loademaisettingactivity;
    }

    public final void onSelectionChanged(boolean flag)
    {
        activity.loadPicture = flag;
    }
}
