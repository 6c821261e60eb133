/*
 * SDK-wide listener passed to McloudSdk.init before each login. It ignores every event and returns
 * 0, so SDK events leave CloudManager's state unchanged.
 */
package com.melteza.cloud;

import com.chinamobile.mcloud.api.McloudSdkListener;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.McloudSdkType;

final class CloudSdkCallback implements McloudSdkListener {
  final CloudManager owner;

  CloudSdkCallback(CloudManager instance) {
    owner = instance;
  }

  @Override
  public final int onMcloudSdkEvent(McloudEvent event, McloudSdkType type,
      McloudParam param) {
    return 0;
  }
}
