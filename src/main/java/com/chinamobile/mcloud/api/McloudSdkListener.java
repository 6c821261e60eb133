package com.chinamobile.mcloud.api;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.McloudSdkType;

/**
 * Hears when McloudSdk.init has set the SDK up.
 */
public interface McloudSdkListener {

    int onMcloudSdkEvent(McloudEvent event, McloudSdkType type, McloudParam param);
}
