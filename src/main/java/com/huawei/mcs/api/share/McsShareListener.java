package com.huawei.mcs.api.share;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;

/**
 * Receives the events of a share operation: started, progress, success or error, with the nodes they concern.
 */
public interface McsShareListener {

    int onMcsShareEvent(Object invoker, McsOperation operation, McsEvent event, McsParam param, McsShareNode[] shareNodes);
}
