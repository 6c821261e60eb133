/*
 * Picks the HTTP client for auth requests from configuration and treats both success and error as
 * a no-op returning 0.
 */
package com.huawei.mcs.auth;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.component.net.http.HttpClient;

public abstract class AuthRequest extends AasRequest {

    public AuthRequest(Object context, McsResponse response) {
        super(context, response);
    }

    @Override
    protected HttpClient getHttpClient() {
        // HTTPS is used only when use_https_auth is set and true; an unset key or false falls back
        // to the plain client.
        if (McsConfig.getObject("use_https_auth") != null
                && (Boolean) McsConfig.getObject("use_https_auth")) {
            return McsClient.getAasHttpsClient();
        } else {
            return McsClient.getAasClient();
        }
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected int onSuccess() {
        return 0;
    }

}
