package com.huawei.mcs.custom.feedback.operation;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;

/**
 * Receives the events of a feedback upload, with its progress and file ID.
 */
public interface FeedBackCallback {

    int feedBackCallback(Object invoker, McsOperation operation, McsEvent event, McsParam param);
}
