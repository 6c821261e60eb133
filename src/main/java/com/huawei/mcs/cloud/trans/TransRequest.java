/*
 * Base for trans-service requests built on OseRequest: the success and error hooks both return 0
 * with no extra work, and the HTTP client is picked from config on each call.
 */
package com.huawei.mcs.cloud.trans;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.OseRequest;
import com.huawei.tep.component.net.http.HttpClient;

/**
 * trans SRV基类
 */
public abstract class TransRequest extends OseRequest {

    public TransRequest(Object requestor, McsResponse response) {
        super(requestor, response);
    }

    @Override
    protected int onSuccess() {
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected HttpClient getHttpClient() {
        // A missing use_https_hicloud_trans key falls back to the plain OSE client. The key is
        // read on every call, so changing it affects later requests.
        if ((null != McsConfig.getObject("use_https_hicloud_trans"))
                && (Boolean) McsConfig.getObject("use_https_hicloud_trans")) {
            return McsClient.getOseHttpsClient();
        } else {
            return McsClient.getOseClient();
        }

    }

}
