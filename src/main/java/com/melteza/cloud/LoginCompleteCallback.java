/*
 * Auth listener that ensureLogin uses when there is no token. After a successful login it lists
 * the root folder and queries the disk size, the same two steps ensureLogin runs directly when
 * already logged in. A failed login does nothing, and the listener never clears syncing or saves
 * the token time.
 */
package com.melteza.cloud;

import com.chinamobile.mcloud.api.auth.McloudAuthListener;
import com.chinamobile.mcloud.api.auth.McloudAuthNode;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

final class LoginCompleteCallback implements McloudAuthListener {
    final CloudManager owner;

    LoginCompleteCallback(CloudManager instance) {
        owner = instance;
    }

    @Override
    public final int onMcloudAuthEvent(Object source,
                                       McloudOperation operation,
                                       McloudEvent event, McloudParam param,
                                       McloudAuthNode node) {
        if (McloudEvent.success == event) {
            owner.listRootFiles();
            owner.syncCloudState();
        }
        return 0;
    }
}
