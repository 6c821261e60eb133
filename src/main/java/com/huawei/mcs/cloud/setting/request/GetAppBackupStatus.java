/*
 * Requests app backup status. getRequestBody() packs the GetAppBackupStatusReq input, and
 * onSuccess() parses the XML reply into a GetAppBackupStatusOutput held in output for the caller.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.setting.data.getAppBackupStatus.GetAppBackupStatusOutput;
import com.huawei.mcs.cloud.setting.data.getAppBackupStatus.GetAppBackupStatusReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * GetAppBackupStatus
 * 
 */
public class GetAppBackupStatus extends MsgRequest {

    public GetAppBackupStatusReq input;

    public GetAppBackupStatusOutput output;

    private static final String TAG = "GetAppBackupStatus";

    public GetAppBackupStatus(Object invoker, McsResponse response) {
        super(invoker, response);
    }

    @Override
    protected String getRequestBody() throws McsException {
        // A null input throws IllegalInputParam rather than sending an empty body.
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, TAG + " pack() input is null.", 0);
        }
        return input.pack();
    }

    @Override
    protected String getRequestUrl() {
        // This endpoint path is shared with GetAppBackupList.
        return "/richlifeApp/devapp/saes_CYAPK.IBackup";
    }

    @Override
    protected int onSuccess() {
        // A parse failure is swallowed. output keeps its previous value, result records
        // IllegalOutputParam with a description, and 0 is still returned, so callers must check
        // result before using output.
        try {
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(GetAppBackupStatusOutput.class, mcsResponse);
            Logger.i(TAG, "parse() success");
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetAppBackupStatusOutput failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

}
