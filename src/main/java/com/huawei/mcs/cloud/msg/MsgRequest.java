package com.huawei.mcs.cloud.msg;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.OseRequest;
import com.huawei.tep.component.net.http.HttpClient;

/**
 * Base of the message requests: they take the HTTPS or plain OSE client as "use_https_hicloud_msg" says.
 */
public abstract class MsgRequest extends OseRequest {

    public MsgRequest(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }

    @Override
    protected HttpClient getHttpClient() {
        boolean useHttps = McsConfig.getObject("use_https_hicloud_msg") != null
                && ((Boolean) McsConfig.getObject("use_https_hicloud_msg")).booleanValue();
        return useHttps ? McsClient.getOseHttpsClient() : McsClient.getOseClient();
    }
}
