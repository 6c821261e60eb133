package com.chinamobile.mcloud.api.base;

import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.huawei.mcs.api.base.McsResult;

/**
 * Outcome of a cloud operation, copied from the SDK's McsResult.
 */
public class McloudResult {

    public McloudError mcloudError;

    public String mcloudDesc;

    public String serverCode;

    public String httpCode;

    public McloudResult(McsResult result) {
        if (result != null) {
            mcloudError = McloudBaseAdapterEnum.error(result.mcsError);
            mcloudDesc = result.mcsDesc;
            serverCode = result.serverCode;
            httpCode = result.httpCode;
        }
    }
}
