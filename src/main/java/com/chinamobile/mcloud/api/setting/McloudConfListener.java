package com.chinamobile.mcloud.api.setting;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;

/**
 * Receives the events of a settings operation.
 */
public interface McloudConfListener {

    int onMcsConfEvent(Object invoker, McloudOperation operation, McloudEvent event, McloudConfNode confNode);
}
