package com.chinamobile.mcloud.api.auth;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

/**
 * Receives the events of a sign-in operation: started, progress, success or error, with the nodes they concern.
 */
public interface McloudAuthListener {

    int onMcloudAuthEvent(Object invoker, McloudOperation operation, McloudEvent event, McloudParam param, McloudAuthNode authNode);
}
