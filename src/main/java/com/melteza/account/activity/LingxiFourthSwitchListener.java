package com.melteza.account.activity;

import com.melteza.view.SelectionChangeListener;

final class LingxiFourthSwitchListener
        implements
            SelectionChangeListener
{

    final LingxiActivity activity;

    LingxiFourthSwitchListener(LingxiActivity lingxiactivity)
    {
        activity = lingxiactivity;
    }

    /**
     * Ignores the new switch state and calls selectSubjectAndSenderSpeak with the activity.
     */
    public final void onSelectionChanged(boolean flag)
    {
        LingxiActivity.selectSubjectAndSenderSpeak(activity);
    }
}
