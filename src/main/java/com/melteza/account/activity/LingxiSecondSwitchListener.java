package com.melteza.account.activity;

import com.melteza.view.SelectionChangeListener;

final class LingxiSecondSwitchListener
        implements
            SelectionChangeListener
{

    final LingxiActivity activity;

    LingxiSecondSwitchListener(LingxiActivity lingxiactivity)
    {
        activity = lingxiactivity;
    }

    /**
     * Ignores the new switch state and calls selectSenderSpeak with the activity.
     */
    public final void onSelectionChanged(boolean flag)
    {
        LingxiActivity.selectSenderSpeak(activity);
    }
}
