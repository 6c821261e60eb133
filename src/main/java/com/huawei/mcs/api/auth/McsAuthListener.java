package com.huawei.mcs.api.auth;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;

/**
 * Receives the events of a sign-in operation: started, progress, success or error, with the nodes they concern.
 */
public interface McsAuthListener {

    int onMcsAuthEvent(Object invoker, McsOperation operation, McsEvent event, McsParam param, McsAuthNode authNode);
}
