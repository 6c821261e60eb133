package com.huawei.mcs.api.setting;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;

/**
 * Receives the events of a settings operation.
 */
public interface McsConfListener {

    int onMcsConfEvent(Object invoker, McsOperation operation, McsEvent event, McsConfNode confNode);
}
