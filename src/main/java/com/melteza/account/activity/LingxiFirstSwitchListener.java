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
     * Ignores the new switch state and calls selectOnlyNewEmail with the activity.
     */
    public final void onSelectionChanged(boolean flag)
    {
        LingxiActivity.selectOnlyNewEmail(activity);
    }
}
