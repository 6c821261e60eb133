/*
 * Sends a message-management request by posting the packed MgtMessageInfoReq XML to the devapp
 * IMessage endpoint. The reply body is not parsed, so callers see only the outcome held in result.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.mgtmessageinfo.MgtMessageInfoReq;

public class MgtMessageInfo extends MsgRequest {

    public MgtMessageInfoReq input;
    public MgtMessageInfo(Object tag, McsResponse callback) {
        super(tag, callback);
    }

    protected int onError() {
        return 0;
    }

    /**
     * @see MsgRequest#getRequestBody()
     */
    @Override
    protected String getRequestBody() throws McsException {

        // A null input stops the request with IllegalInputParam before anything is sent.
        if (this.input == null) {
            throw new McsException(
                    McsError.IllegalInputParam,
                    "MgtMessageInfo pack() mgtMessageInfoReq is null or error.", 0);
        }

        return this.input.pack();
    }

    /**
     * @see MsgRequest#getRequestUrl()
     */
    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IMessage";
    }

    @Override
    protected int onSuccess() {

        // No output is parsed, so a successful reply just returns 0.
        return 0;
    }
}
