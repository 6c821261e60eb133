package com.huawei.mcs.auth;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsBaseRequest;

/**
 * Base of the requests to the authentication server (addr_aas): their bodies are XML.
 */
public abstract class AasRequest extends McsBaseRequest {

    public AasRequest(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }

    @Override
    protected void setRequestHead() throws McsException {
        super.setRequestHead();
        mRequestHeadMap.put("Content-Type", "text/xml; charset=UTF-8");
    }
}
