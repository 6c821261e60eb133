/*
 * Fetches service settings. The caller sets input, getRequestBody turns it into the body with
 * pack(), and getRequestUrl gives the user service path. onSuccess then parses the XML reply in
 * mcsResponse into output. A null input makes building the body throw McsException with
 * IllegalInputParam, so no body is produced.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.setting.data.getSvcSetting.GetSvcSettingOutput;
import com.huawei.mcs.cloud.setting.data.getSvcSetting.GetSvcSettingReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetSvcSetting extends MsgRequest {
    private static final String TAG = "GetSvcSetting";

    /**
     * Must be set before the body is built; the string its pack() returns is the whole request
     * body.
     */
    public GetSvcSettingReq input;
    public GetSvcSettingOutput output;

    public GetSvcSetting(Object callerObj, McsResponse res) {
        super(callerObj, res);
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (null != input) {
            return input.pack();
        } else {
            throw new McsException(McsError.IllegalInputParam, "GetSvcSetting pack() input is null.", 0);
        }
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/saes_user.IUser";
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected int onSuccess() {
        // A parse failure stores IllegalOutputParam and a description in result and leaves output
        // unchanged. It still returns 0, the same as the success path, so callers must check
        // result.mcsError rather than the return value.
        try {
            XmlParser parser = new XmlParser();

            output = parser.parseXmlString(GetSvcSettingOutput.class, this.mcsResponse);

            Logger.i(TAG, "parse() success");
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetSvcSettingOutput failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

}
