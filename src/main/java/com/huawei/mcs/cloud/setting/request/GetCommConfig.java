/*
 * Fetches common configuration, which GetServerConfig uses. The body is the packed
 * GetCommConfigInput, and onSuccess() parses the reply into a GetCommConfigOutput held in output.
 * No onError override exists here, so the inherited handling applies on error.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.setting.data.getCommConfig.GetCommConfigInput;
import com.huawei.mcs.cloud.setting.data.getCommConfig.GetCommConfigOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * GetCommConfig
 * 
 */
public class GetCommConfig extends MsgRequest {

    private static final String TAG = "GetCommConfig";

    public GetCommConfigInput input;

    public GetCommConfigOutput output;

    public GetCommConfig(Object invoker, McsResponse response) {
        super(invoker, response);
    }

    @Override
    protected String getRequestBody() throws McsException {
        // A null input throws IllegalInputParam instead of sending an empty body. GetServerConfig
        // always sets input before calling send().
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, TAG + " pack() input is null.", 0);
        }
        return input.pack();
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/ICommon";
    }

    @Override
    protected int onSuccess() {
        // A parse failure is caught, not rethrown. output stays null, and result holds
        // IllegalOutputParam with a description. Since 0 is still returned, a caller reading
        // output must expect null.
        try {
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(GetCommConfigOutput.class, mcsResponse);
            Logger.i(TAG, "parse() success");
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetAppBackupStatusOutput failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }
}
