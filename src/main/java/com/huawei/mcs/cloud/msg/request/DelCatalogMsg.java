/*
 * Deletes messages through the ICatalog endpoint by posting the packed DelCatalogMsgInput XML and
 * parsing the reply into DelCatalogMsgOutput. A missing input stops the request with
 * IllegalInputParam, and a reply that cannot be parsed is recorded in result.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.delcatalogmsg.DelCatalogMsgInput;
import com.huawei.mcs.cloud.msg.data.delcatalogmsg.DelCatalogMsgOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class DelCatalogMsg extends MsgRequest {
    public final static String TAG = "DelCatalogMsg";

    public DelCatalogMsgInput input;
    public DelCatalogMsgOutput output;

    protected int onError() {
        return 0;
    }

    public DelCatalogMsg(Object tag, McsResponse callback) {
        super(tag, callback);
    }

    /**
     * @see MsgRequest#getRequestBody
     */
    @Override
    protected String getRequestBody() throws McsException {
        // A null input is rejected here, before any body is built, as an McsException with
        // IllegalInputParam.
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam,
                    "delCatalogMsgInput is null", 0);
        }
        return input.pack();
    }

    /**
     * @see MsgRequest#getRequestUrl
     */
    @Override
    protected String getRequestUrl() {
        // Unlike the message requests in this package, this one posts to the catalog interface.
        return "/richlifeApp/devapp/ICatalog";
    }

    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            // Parse errors are not thrown; they set result.mcsError to IllegalOutputParam and the
            // method still returns 0.
            output = parser.parseXmlString(DelCatalogMsgOutput.class, mcsResponse);

        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

}
