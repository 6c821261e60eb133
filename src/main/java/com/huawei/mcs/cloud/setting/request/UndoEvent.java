/*
 * Posts an UndoEventReq, serialized with its pack(), to the same timeline event path that NewEvent
 * uses. Unlike NewEvent, it does not parse the reply: onSuccess and onError both return 0 and the
 * class keeps no output.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.setting.data.undoEvent.UndoEventReq;

public class UndoEvent extends MsgRequest {
    private static final String TAG = "SetSvcSetting";

    /**
     * Required; when it is null, getRequestBody throws McsException with IllegalInputParam instead
     * of returning a body.
     */
    public UndoEventReq input;

    public UndoEvent(Object callerObj, McsResponse res) {
        super(callerObj, res);
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (null != input) {
            return input.pack();
        } else {
            throw new McsException(McsError.IllegalInputParam, "UndoEvent pack() input is null.", 0);
        }
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/saes_timeline.IEvent";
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
