package com.melteza.account.activity;

import com.melteza.view.SelectionChangeListener;

final class LingxiFirstSwitchListener
        implements
            SelectionChangeListener
{

    final LingxiActivity activity;

    LingxiFirstSwitchListener(LingxiActivity lingxiactivity)
    {
        activity = lingxiactivity;
    }

    /**
     * Ignores the new switch state and calls access$4300 with the activity.
     */
    public final void onSelectionChanged(boolean flag)
    {
        LingxiActivity.access$4300(activity);
    }
}
