package com.chinamobile.mcloud.api.setting;

import com.chinamobile.mcloud.api.base.McloudOperation;

/**
 * The cloud's settings for the app: the common configuration the server hands out.
 */
public interface McloudConfApi {

    McloudOperation getServerConfig(Object userData, McloudConfListener listener, boolean reset);
}
