/*
 * Leaves a share by posting the packed LeaveShareReq to the share service path. The reply is not
 * parsed, so success or failure shows only through the inherited state. The caller must assign
 * input beforehand.
 */
package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.leaveshare.LeaveShareReq;

public class LeaveShare extends ShareRequest{
    private static final String TAG = "LeaveShare";

    public LeaveShare(Object user, McsResponse response)
    {
        super(user,response);
    }
    /**
     * Required; getRequestBody packs it and throws if it is null.
     */
    public LeaveShareReq input;

    @Override
    protected String getRequestUrl()
    {
        return "/richlifeApp/devapp/saes_share.IShare";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // Stops with IllegalInputParam when input was never set, so no empty request is sent.
        if(this.input == null)
            throw new McsException(McsError.IllegalInputParam, "leaveShare pack() input is null.", 0);
        return this.input.pack();
    }

    @Override
    protected int onSuccess()
    {
        return 0;
    }

    @Override
    protected int onError()
    {
        return 0;
    }
}
