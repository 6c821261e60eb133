/*
 * Response-code hook used by GetToken and RefreshToken: a 400 code is left unhandled here, and
 * every other code goes to TepCallback's default handling.
 */
package com.huawei.mcs.oAuth.request;

import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.base.request.TepCallback;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.net.http.UnsupportedHttpCodeException;

public class TokenCallback extends TepCallback {

    public TokenCallback(McsBaseRequest request) {
        super(request);
    }

    @Override
    public void onResponseCode(IHttpRequest request, IResponse response) throws UnsupportedHttpCodeException {

        switch (response.getResponseCode()) {
            case 400:
                // a 400 response skips the default response code handling
                break;
            default:
                // The superclass may throw UnsupportedHttpCodeException, as this method's
                // signature allows.
                super.onResponseCode(request, response);
                break;
        }
    }
}
