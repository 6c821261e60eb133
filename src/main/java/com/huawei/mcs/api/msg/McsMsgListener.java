package com.huawei.mcs.api.msg;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;

/**
 * Receives the events of a message backup operation: started, progress, success or error, with the nodes they concern.
 */
public interface McsMsgListener {

    int onMcsMsgEvent(Object invoker, McsOperation operation, McsEvent event, McsParam param, McsMsgNode[] msgNodes);
}
