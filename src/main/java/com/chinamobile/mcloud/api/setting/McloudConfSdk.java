package com.chinamobile.mcloud.api.setting;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.setting.adapter.McloudConfAdapterOper;
import com.huawei.mcs.api.McsApi;

/**
 * Settings API over the SDK's McsConfApi; one instance keeps the McsApi of its first call.
 */
public class McloudConfSdk implements McloudConfApi {

    private static McloudConfSdk instance = null;

    private McsApi mcsSdk = null;

    private McloudConfSdk(McsApi api) {
        mcsSdk = api;
    }

    public static synchronized McloudConfSdk getInstance(McsApi api) {
        if (instance == null) {
            instance = new McloudConfSdk(api);
        }
        return instance;
    }

    @Override
    public McloudOperation getServerConfig(Object userData, McloudConfListener listener, boolean reset) {
        return McloudBaseAdapterOper.operation(mcsSdk.mcsConfApi().getServerConfig(userData,
                McloudConfAdapterOper.confListener(listener), reset));
    }
}
