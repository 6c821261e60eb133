/*
 * Records a theme_setting statistics event on every change of the switch, then stores the new
 * state in the activity's loadBody field without saving it.
 */
package com.melteza.account.activity;

import com.melteza.statistics.StatsCollector;
import com.melteza.view.SelectionChangeListener;

final class LoadEmailThemeSwitchListener
        implements
            SelectionChangeListener
{

    final LoadEmaiSettingActivity activity;

    LoadEmailThemeSwitchListener(LoadEmaiSettingActivity loademaisettingactivity)
    {
        activity = loademaisettingactivity;
    }

    public final void onSelectionChanged(boolean flag)
    {
        StatsCollector.getInstance().onEvent("theme_setting");
        activity.loadBody = flag;
    }
}
