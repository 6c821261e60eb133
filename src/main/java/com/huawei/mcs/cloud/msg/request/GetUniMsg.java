/*
 * Fetches messages by posting the packed GetUniMsgInput XML to the devapp IMessage endpoint and
 * parsing the reply into GetUniMsgOutput. A null input is rejected with IllegalInputParam, and a
 * parse failure is reported through result rather than thrown.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgInput;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetUniMsg extends MsgRequest {
    public final static String TAG = "GetUniMsg";

    public GetUniMsgInput input;
    public GetUniMsgOutput output;

    protected int onError() {
        return 0;
    }

    public GetUniMsg(Object tag, McsResponse callback) {
        super(tag, callback);
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam,
                    "GetUniMsg is null", 0);
        }
        return input.pack();
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IMessage";
    }

    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            // Any parse exception is caught below, and result is marked IllegalOutputParam with
            // "parse xml error".
            output = parser.parseXmlString(GetUniMsgOutput.class, mcsResponse);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

}
