package com.chinamobile.mcloud.api.trans;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

/**
 * Receives the events of a transfer operation: started, progress, success or error, with the nodes they concern.
 */
public interface McloudTransListener {

    int onMcloudTransEvent(Object invoker, McloudOperation operation, McloudEvent event, McloudParam param, McloudTransNode[] transNodes);
}
