package com.melteza.account.activity;

import com.melteza.view.SelectionChangeListener;

/**
 * Selecting this option clears all selections, then sets THRITY_MINUTES as the current mode.
 */
final class IPPushThirtyMinutesListener
        implements
            SelectionChangeListener
{

    final IPPushSettingActivity activity;

    IPPushThirtyMinutesListener(IPPushSettingActivity iippushsettingactivity)
    {
        activity = iippushsettingactivity;
    }

    public final void onSelectionChanged(boolean flag)
    {
        IPPushSettingActivity.clearSelections();
        activity.currentMode = PushInterval.THRITY_MINUTES;
        // the submit button shows only when the choice differs from savedMode, so reselecting the saved
        // option does nothing.
        if(activity.currentMode != activity.savedMode)
            activity.showSubmitButton();
    }
}
