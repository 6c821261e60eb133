/*
 * File requests that keep the no-op result hooks and choose their HTTP client from configuration.
 * The choice between a secure and a plain client is made again on every call.
 */
package com.huawei.mcs.cloud.file;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.OseRequest;
import com.huawei.tep.component.net.http.HttpClient;

public abstract class FileRequest extends OseRequest {

    public FileRequest(Object invoker, McsResponse callback) {
        super(invoker, callback);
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
        // A missing use_https_hicloud_file key counts as false, so the plain OSE client is chosen.
        boolean use_https = (McsConfig.getObject("use_https_hicloud_file") != null)
                && ((Boolean) McsConfig.getObject("use_https_hicloud_file")).booleanValue();
        return use_https ? McsClient.getOseHttpsClient() : McsClient.getOseClient();
    }
}
