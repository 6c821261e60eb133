package com.huawei.mcs.api.base;

/**
 * Receives the events of a request: started, progress, success or error.
 */
public interface McsResponse {

    int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param);
}
