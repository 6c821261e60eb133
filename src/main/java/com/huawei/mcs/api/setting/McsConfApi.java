package com.huawei.mcs.api.setting;

import com.huawei.mcs.api.base.McsOperation;

/**
 * The SDK's settings: the common configuration the server hands out.
 */
public interface McsConfApi {

    /**
     * Fetches the common configuration newer than the stored version (any version when reset) and
     * stores its pairs as "ComConf_" settings.
     */
    McsOperation getServerConfig(Object invoker, McsConfListener listener, boolean reset);
}
