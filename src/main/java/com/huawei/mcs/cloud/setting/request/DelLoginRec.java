/*
 * Sends a DelLoginRecReq whose packed XML is the request body. Both success and error handlers
 * return 0 without parsing any response.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.setting.data.delLoginRec.DelLoginRecReq;

/**
 * DelLoginRec
 * 
 */
public class DelLoginRec extends MsgRequest {

    public static final String TAG = "DelLoginRec";

    public DelLoginRecReq input;

    public DelLoginRec(Object invoker, McsResponse response) {
        super(invoker, response);
    }

    @Override
    protected String getRequestBody() throws McsException {
        // input must be assigned before the body is built. A null input throws IllegalInputParam
        // rather than producing an empty body.
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, TAG + " pack() input is null.", 0);
        }
        return input.pack();
    }

    @Override
    protected String getRequestUrl() {
        // This is the same endpoint path that GetLoginRec uses.
        return "/richlifeApp/devapp/saes_CYLogin.ILogin";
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
