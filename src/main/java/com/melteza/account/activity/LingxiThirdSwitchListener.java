package com.melteza.account.activity;

import com.melteza.view.SelectionChangeListener;

final class LingxiThirdSwitchListener
        implements
            SelectionChangeListener
{

    final LingxiActivity activity;

    LingxiThirdSwitchListener(LingxiActivity lingxiactivity)
    {
        activity = lingxiactivity;
    }

    /**
     * Ignores the new switch state and calls selectSubjectSpeak with the activity.
     */
    public final void onSelectionChanged(boolean flag)
    {
        LingxiActivity.selectSubjectSpeak(activity);
    }
}
