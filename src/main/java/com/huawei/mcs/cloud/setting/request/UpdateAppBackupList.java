/*
 * Sends an updated app backup list to the backup service path, with the body built by
 * UpdateAppBackupListReq.pack(). The reply carries nothing this class reads: onSuccess and onError
 * return 0, and there is no output field to inspect.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.setting.data.updateAppBackupList.UpdateAppBackupListReq;

public class UpdateAppBackupList extends MsgRequest {
    private static final String TAG = "SetSvcSetting";

    /**
     * Must be non-null when the body is requested; otherwise McsException with IllegalInputParam
     * is thrown.
     */
    public UpdateAppBackupListReq input;

    public UpdateAppBackupList(Object callerObj, McsResponse res) {
        super(callerObj, res);
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (null != input) {
            return input.pack();
        } else {
            throw new McsException(McsError.IllegalInputParam, "UpdateAppBackupList pack() input is null.", 0);
        }
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/saes_CYAPK.IBackup";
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
