package com.chinamobile.mcloud.api.msg;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

/**
 * Receives the events of a message backup operation: started, progress, success or error, with the nodes they concern.
 */
public interface McloudMsgListener {

    int onMcloudMsgEvent(Object invoker, McloudOperation operation, McloudEvent event, McloudParam param, McloudMsgNode[] msgNodes);
}
