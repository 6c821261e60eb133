/*
 * Requests user level data and converts the reply in two stages. The XML is first parsed into a
 * GetLevelOutputTransfer, whose usrLev is a list. It is then copied into a GetLevelOutput whose
 * usrLev is an array. Errors at either stage are recorded in result instead of being thrown.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.setting.data.getLevel.GetLevelOutput;
import com.huawei.mcs.cloud.setting.data.getLevel.GetLevelOutputTransfer;
import com.huawei.mcs.cloud.setting.data.getLevel.GetLevelReq;
import com.huawei.mcs.cloud.setting.data.getLevel.GetLevelRes;
import com.huawei.mcs.cloud.setting.data.getLevel.UsrLev;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * GetLevel
 * 
 */
public class GetLevel extends MsgRequest {

    public GetLevelReq input;

    public GetLevelOutput output;

    private static final String TAG = "GetLevel";

    /**
     * Holds the parsed reply between parsing and conversion, and only onSuccess uses it.
     */
    private GetLevelOutputTransfer outputTransfer;

    public GetLevel(Object invoker, McsResponse response) {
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
        return "/richlifeApp/devapp/saes_CYRank.IRank";
    }

    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            outputTransfer = parser.parseXmlString(GetLevelOutputTransfer.class, mcsResponse);
            // output is created only if absent. A reused instance keeps its object and has its
            // fields overwritten.
            if (output == null) {
                output = new GetLevelOutput();
            }
            output.resultCode = outputTransfer.resultCode;
            GetLevelRes getLevelRes = new GetLevelRes();

            // The usrLev list is copied into a new array. Passing a zero-length array lets toArray
            // size the result to the list, so three entries give UsrLev[3]. A null getLevelRes or
            // usrLev throws here and is caught below.
            getLevelRes.usrLev = outputTransfer.getLevelRes.usrLev.toArray(new UsrLev[0]);
            output.getLevelRes = getLevelRes;
            Logger.i(TAG, "parse() success");
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetLevelOutput failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

}
