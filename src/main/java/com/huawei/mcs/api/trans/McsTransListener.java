package com.huawei.mcs.api.trans;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;

/**
 * Receives the events of a transfer operation: started, progress, success or error, with the nodes they concern.
 */
public interface McsTransListener {

    int onMcsTransEvent(Object invoker, McsOperation operation, McsEvent event, McsParam param, McsTransNode[] transNodes);
}
