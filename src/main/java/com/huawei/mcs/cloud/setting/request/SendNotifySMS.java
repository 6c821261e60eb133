/*
 * Asks the message service to send a notification SMS, posting SendNotifySMSReq.pack() to the same
 * path that SendNotifyEmail uses; the two differ only in the request data type. The reply is not
 * parsed: onSuccess and onError both return 0 and there is no output field.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.setting.data.sendNotifySMS.SendNotifySMSReq;

public class SendNotifySMS extends MsgRequest {
    private static final String TAG = "SendNotifyEmail";

    /**
     * Required; a null value makes getRequestBody throw McsException with IllegalInputParam before
     * any body exists.
     */
    public SendNotifySMSReq input;

    public SendNotifySMS(Object callerObj, McsResponse res) {
        super(callerObj, res);
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (null != input) {
            return input.pack();
        } else {
            throw new McsException(McsError.IllegalInputParam, "SendNotifySMS pack() input is null.", 0);
        }
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/saes_message.IMessage";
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
