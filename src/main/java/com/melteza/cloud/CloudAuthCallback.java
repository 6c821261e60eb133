/*
 * Default auth listener that CloudManager holds. On a successful login it stores the current time
 * as the token time, which getInstance compares against its 23-hour limit. On every event, failed
 * or not, it clears syncing so a later getInstance may log in again.
 */
package com.melteza.cloud;

import com.chinamobile.mcloud.api.auth.McloudAuthListener;
import com.chinamobile.mcloud.api.auth.McloudAuthNode;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

final class CloudAuthCallback implements McloudAuthListener {
  final CloudManager owner;

  CloudAuthCallback(CloudManager instance) {
    owner = instance;
  }

  @Override
  public final int onMcloudAuthEvent(Object authNode, McloudOperation operation, McloudEvent event, McloudParam param,
      McloudAuthNode node) {
    if (McloudEvent.success == event) {
      // getInstance runs here while syncing is still true, so its login checks are skipped and no
      // second login starts.
      CloudManager.getInstance().saveTokenTime(System.currentTimeMillis());
    }
    CloudManager.instance.syncing = false;
    return 0;
  }
}
