package com.melteza.account.activity;

import com.melteza.view.SelectionChangeListener;

/**
 * Selecting this option clears all selections, then sets ONE_DAY as the current mode.
 */
final class IPPushOneDayListener
        implements
            SelectionChangeListener
{

    final IPPushSettingActivity activity;

    IPPushOneDayListener(IPPushSettingActivity iippushsettingactivity)
    {
        activity = iippushsettingactivity;
    }

    public final void onSelectionChanged(boolean flag)
    {
        IPPushSettingActivity.clearSelections();
        activity.currentMode = PushInterval.ONE_DAY;
        // the submit button shows only when the choice differs from savedMode, so reselecting the saved
        // option does nothing.
        if(activity.currentMode != activity.savedMode)
            activity.showSubmitButton();
    }
}
