/*
 * Base for cloud requests: onSuccess and onError do nothing and return 0, and setRequestHead fills
 * mRequestHeadMap from McsConfig values.
 */
package com.huawei.mcs.cloud;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.request.McsBaseRequest;

public abstract class OseRequest extends McsBaseRequest {

    public OseRequest(Object invoker, McsResponse callback) {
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
    protected void setRequestHead() {
        // The config value is cast and unboxed directly, with no null check before it is read.
        if ( ((Boolean) McsConfig.getObject("Mcs_GZip_Response")).booleanValue() )
        {
            this.mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }
        // The Authorization value is read from McsConfig each time the headers are built.
        this.mRequestHeadMap.put("Authorization", McsConfig.get("user_author_key"));
        // X-EventID is added only when eventID is set; otherwise the header is left out.
        if (eventID != null)
            this.mRequestHeadMap.put("X-EventID", eventID);
        this.mRequestHeadMap.put("Content-Type", "text/xml; charset=UTF-8");
    }
}
