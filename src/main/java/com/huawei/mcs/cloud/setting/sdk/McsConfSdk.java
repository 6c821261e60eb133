/*
 * Implements McsConfApi by returning a new GetServerConfig on each call, handing on the invoker,
 * listener and reset flag.
 */
package com.huawei.mcs.cloud.setting.sdk;

import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.setting.McsConfApi;
import com.huawei.mcs.api.setting.McsConfListener;
import com.huawei.mcs.cloud.setting.operation.GetServerConfig;

/**
 * Builds the settings operations unstarted.
 */
public class McsConfSdk implements McsConfApi {

    @Override
    public McsOperation getServerConfig(Object invoker, McsConfListener listener, boolean reset) {
        // Each call makes a fresh operation; none is cached.
        return new GetServerConfig(invoker, listener, reset);
    }
}
