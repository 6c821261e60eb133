package com.huawei.mcs.cloud.share;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.OseRequest;
import com.huawei.tep.component.net.http.HttpClient;

/**
 * Base of the share requests: they take the HTTPS or plain OSE client as "use_https_hicloud_share" says.
 */
public abstract class ShareRequest extends OseRequest {

    public ShareRequest(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }

    @Override
    protected HttpClient getHttpClient() {
        boolean useHttps = McsConfig.getObject("use_https_hicloud_share") != null
                && ((Boolean) McsConfig.getObject("use_https_hicloud_share")).booleanValue();
        return useHttps ? McsClient.getOseHttpsClient() : McsClient.getOseClient();
    }
}
