/*
 * Copies the appendix switch's new state into LoadEmaiSettingActivity.loadAppendix, so the
 * activity always holds the latest choice; nothing is saved here.
 */
package com.melteza.account.activity;

import com.melteza.view.SelectionChangeListener;

final class LoadEmailAppendixSwitchListener
        implements
            SelectionChangeListener
{

    final LoadEmaiSettingActivity activity;

    LoadEmailAppendixSwitchListener(LoadEmaiSettingActivity loademaisettingactivity)
    {
        activity = loademaisettingactivity;
    }

    public final void onSelectionChanged(boolean flag)
    {
        activity.loadAppendix = flag;
    }
}
