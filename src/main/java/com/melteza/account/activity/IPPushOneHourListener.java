package com.melteza.account.activity;

import com.melteza.view.SelectionChangeListener;

/**
 * Selecting this option clears all selections, then sets ONE_HOUT as the current mode.
 */
final class IPPushOneHourListener
        implements
            SelectionChangeListener
{

    final IPPushSettingActivity activity;

    IPPushOneHourListener(IPPushSettingActivity iippushsettingactivity)
    {
        activity = iippushsettingactivity;
    }

    public final void onSelectionChanged(boolean flag)
    {
        IPPushSettingActivity.clearSelections();
        activity.currentMode = PushInterval.ONE_HOUT;
        // the submit button shows only when the choice differs from savedMode, so reselecting the saved
        // option does nothing.
        if(activity.currentMode != activity.savedMode)
            activity.showSubmitButton();
    }
}
