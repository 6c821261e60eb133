/*
 * Queries user information. input's pack() gives the request body for the user service path, and
 * onSuccess maps the XML reply in mcsResponse onto QueryUserInfosOutput. This class does not
 * override onError, so the inherited MsgRequest version handles failed requests. Parse failures do
 * not throw; they set IllegalOutputParam in result.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.setting.data.QueryUserInfo.QueryUserInfosOutput;
import com.huawei.mcs.cloud.setting.data.QueryUserInfo.QueryUserInfosReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class QueryUserInfos extends MsgRequest {
    private static final String TAG = "QueryUserInfo";

    public QueryUserInfosReq input;
    public QueryUserInfosOutput output;

    public QueryUserInfos(Object callerObj, McsResponse res) {
        super(callerObj, res);
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (null != input) {
            return input.pack();
        } else {
            throw new McsException(McsError.IllegalInputParam, "QueryUserInfo pack() input is null.", 0);
        }
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/saes_user.IUser";
    }

    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();

            // When parsing throws, output stays null or keeps an earlier value, so callers should
            // check result before reading it.
            output = parser.parseXmlString(QueryUserInfosOutput.class, this.mcsResponse);

            Logger.i(TAG, "parse() success");
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to QueryUserInfosOutput failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }
}
