/*
 * Selects the IPPUSH mode in IPPushSettingActivity: clears the other choices, records the mode,
 * and shows the submit button unless the mode equals the saved one.
 */
package com.melteza.account.activity;

import com.melteza.view.SelectionChangeListener;

final class IpPushOffListener implements SelectionChangeListener {
    final IPPushSettingActivity activity;

    IpPushOffListener(IPPushSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(boolean ignore) {
        IPPushSettingActivity.clearSelections();
        activity.currentMode = PushInterval.IPPUSH;

        if (activity.currentMode != activity.savedMode) {
            activity.showSubmitButton();
        }
    }
}
