/*
 * Sends several messages in one call by posting the packed AddMultiMsgReq XML to the IMessage
 * endpoint and parsing the reply into AddMultiMsgRes. A reply that cannot be parsed is recorded in
 * result rather than thrown.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgReq;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class AddMultiMsg extends MsgRequest {
    private final static String TAG = "AddMultiMsg";

    public AddMultiMsgReq input;
    public AddMultiMsgRes output;

    protected int onError() {
        return 0;
    }

    public AddMultiMsg(Object tag, McsResponse callback) {
        super(tag, callback);
    }

    /**
     * @see MsgRequest#getRequestBody
     */
    @Override
    protected String getRequestBody() throws McsException {
        // input must be assigned before the request is sent, because this method calls pack on it
        // directly.
        return this.input.pack();
    }

    /**
     * @see MsgRequest#getRequestUrl
     */
    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/extIntf/IMessage";
    }

    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            // When parsing fails, output keeps its previous value and result carries
            // IllegalOutputParam with "parse xml error".
            output = parser.parseXmlString(AddMultiMsgRes.class, mcsResponse);
            Logger.i(TAG, "parse(), addMultiMsgRes = " + output);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

}
