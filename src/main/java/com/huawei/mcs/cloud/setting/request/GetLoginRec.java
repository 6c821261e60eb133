/*
 * Requests login records. getRequestBody() packs the GetLoginRecReq input, and onSuccess() parses
 * the XML reply into a GetLoginRecOutput held in output for the caller to read.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.setting.data.getLoginRec.GetLoginRecOutput;
import com.huawei.mcs.cloud.setting.data.getLoginRec.GetLoginRecReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * GetLoginRec
 * 
 */
public class GetLoginRec extends MsgRequest {

    public GetLoginRecReq input;

    public GetLoginRecOutput output;

    private static final String TAG = "GetLoginRec";

    public GetLoginRec(Object invoker, McsResponse response) {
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
        // This is the same endpoint path as DelLoginRec.
        return "/richlifeApp/devapp/saes_CYLogin.ILogin";
    }

    @Override
    protected int onSuccess() {
        // A parse failure is not rethrown. output keeps its previous value, result gets
        // IllegalOutputParam with a description, and 0 is returned either way, so callers must
        // check result as well as output.
        try {
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(GetLoginRecOutput.class, mcsResponse);
            Logger.i(TAG, "parse() success");
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetLoginRecOutput failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

}
