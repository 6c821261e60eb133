package com.chinamobile.mcloud.api.share;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

/**
 * Receives the events of a share operation: started, progress, success or error, with the nodes they concern.
 */
public interface McloudShareListener {

    int onMcloudShareEvent(Object invoker, McloudOperation operation, McloudEvent event, McloudParam param, McloudShareNode[] shareNodes);
}
