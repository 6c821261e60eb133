package com.huawei.mcs.api.file;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;

/**
 * Receives the events of a file operation: started, progress, success or error, with the nodes they concern.
 */
public interface McsFileListener {

    int onMcsFileEvent(Object invoker, McsOperation operation, McsEvent event, McsParam param, McsFileNode[] fileNodes);
}
