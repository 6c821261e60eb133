/*
 * Sends a user behavior log record to the log service path, with the body produced by the
 * UserBehaviorLog's pack(). Both onSuccess and onError return 0 without reading the reply, and
 * there is no output field, so nothing from the response is kept.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.setting.data.recordOprLogEx.UserBehaviorLog;

public class RecordOprLogEx extends MsgRequest {
    private static final String TAG = "RecordOprLogEx";

    /**
     * Must be non-null before the body is requested; null makes getRequestBody throw
     * IllegalInputParam.
     */
    public UserBehaviorLog input;

    public RecordOprLogEx(Object callerObj, McsResponse res) {
        super(callerObj, res);
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (null != input) {
            return input.pack();
        } else {
            throw new McsException(McsError.IllegalInputParam, "RecordOprLogEx pack() input is null.", 0);
        }
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/ILog";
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
