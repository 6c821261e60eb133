/*
 * Selects the ten-minute interval in IPPushSettingActivity: it clears the other options through
 * the static clearSelections, records TEN_MINUTES as currentMode, and compares it with savedMode.
 * The boolean argument is ignored.
 */
package com.melteza.account.activity;

import com.melteza.view.SelectionChangeListener;

/*
 * 10分钟推送
 */
final class TenMinutesPushListener implements SelectionChangeListener {
    final IPPushSettingActivity activity;

    TenMinutesPushListener(IPPushSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(boolean ignore) {
        IPPushSettingActivity.clearSelections();
        activity.currentMode = PushInterval.TEN_MINUTES;

        // Re-picking the saved mode does not show the submit button.
        if (activity.currentMode != activity.savedMode) {
            activity.showSubmitButton();
        }
    }
}
