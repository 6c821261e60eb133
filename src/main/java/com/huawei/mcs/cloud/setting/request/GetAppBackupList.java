/*
 * Requests the app backup list. getRequestBody() packs the GetAppBackupListReq input, and
 * onSuccess() parses the XML reply into a GetAppBackupListOutput held in output for the caller to
 * read.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.setting.data.getAppBackupList.GetAppBackupListOutput;
import com.huawei.mcs.cloud.setting.data.getAppBackupList.GetAppBackupListReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * GetAppBackupList
 * 
 */
public class GetAppBackupList extends MsgRequest {

    public GetAppBackupListReq input;

    public GetAppBackupListOutput output;

    private static final String TAG = "GetAppBackupList";

    public GetAppBackupList(Object invoker, McsResponse response) {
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
        // This endpoint path is shared with GetAppBackupStatus.
        return "/richlifeApp/devapp/saes_CYAPK.IBackup";
    }

    @Override
    protected int onSuccess() {
        // A parse failure is not rethrown. output keeps its previous value, result gets
        // IllegalOutputParam and a description, and the method still returns 0, so callers must
        // check result as well as output.
        try {
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(GetAppBackupListOutput.class, mcsResponse);
            Logger.i(TAG, "parse() success");
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetAppBackupListOutput failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

}
