/*
 * Fetches message contacts by posting the packed GetMsgContactsReq XML to the devapp IMessage
 * endpoint and parsing the reply into GetMsgContactsResp. A missing input is rejected with
 * IllegalInputParam before sending, and a reply that cannot be parsed is stored in result as
 * IllegalOutputParam.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.getmsgcontacts.GetMsgContactsReq;
import com.huawei.mcs.cloud.msg.data.getmsgcontacts.GetMsgContactsResp;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetMsgContacts extends MsgRequest {
    private final static String TAG = "GetMsgContacts";

    public GetMsgContactsReq input;
    public GetMsgContactsResp output;

    protected int onError() {
        return 0;
    }

    public GetMsgContacts(Object tag, McsResponse callback) {
        super(tag, callback);
    }

    /**
     * @see MsgRequest#getRequestBody()
     */
    @Override
    protected String getRequestBody() throws McsException {

        // The null check makes a missing request fail as an McsException rather than a
        // NullPointerException inside pack.
        if (this.input == null) {
            throw new McsException(
                    McsError.IllegalInputParam,
                    "GetMsgContacts pack() getMsgContactsReq is null or error.", 0);
        }
        return this.input.pack();
    }

    /**
     * @see MsgRequest#getRequestUrl()
     */
    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IMessage";
    }

    @Override
    protected int onSuccess() {

        try {
            // If parsing throws, output keeps its previous value and result records the error
            // instead.
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(GetMsgContactsResp.class,
                    mcsResponse);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }


        return 0;
    }
}
