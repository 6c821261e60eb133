/*
 * Receives the "retn" code of the status check. When the code is "1" or "-5", it turns off the
 * add-size notices in TempManager, so reportCaiYunStatus stops sending the check.
 */
package com.melteza.cloud;

import com.melteza.managers.TempManager;
import com.melteza.managers.b.EmptyDataCallback;

final class CaiYunStatusSyncCallback extends EmptyDataCallback {
    final CloudManager owner;


    CaiYunStatusSyncCallback(CloudManager cloudManager) {
        owner = cloudManager;
    }

    @Override
    public final void onMessage(String result) {
        if ("1".equals(result) || "-5".equals(result)) {
            TempManager.getInstance().setShowAddSizeNotices(false);
        }
    }
}
