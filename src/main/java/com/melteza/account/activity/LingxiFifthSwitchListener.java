package com.melteza.account.activity;

import com.melteza.view.SelectionChangeListener;

final class LingxiFifthSwitchListener
        implements
            SelectionChangeListener
{

    final LingxiActivity activity;

    LingxiFifthSwitchListener(LingxiActivity lingxiactivity)
    {
        activity = lingxiactivity;
    }

    /**
     * Ignores the new switch state and calls selectClose with the activity.
     */
    public final void onSelectionChanged(boolean flag)
    {
        LingxiActivity.selectClose(activity);
    }
}
