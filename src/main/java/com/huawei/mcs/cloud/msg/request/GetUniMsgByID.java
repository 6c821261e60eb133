/*
 * Fetches one message by ID from the devapp IMessage endpoint. The reply is either plain XML or a
 * multipart body that holds XML followed by a Base64 attachment, which is decoded into
 * output.attachment. A null input is rejected with IllegalInputParam, and any parse failure is
 * recorded in result.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import android.util.Base64;
import com.huawei.mcs.cloud.msg.data.getunimsgbyid.GetUniMsgByIDInput;
import com.huawei.mcs.cloud.msg.data.getunimsgbyid.GetUniMsgByIDOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetUniMsgByID extends MsgRequest {
    public final static String TAG = "GetUniMsgByID";

    public GetUniMsgByIDInput input;
    public GetUniMsgByIDOutput output;
    /**
     * A reply is treated as multipart only when it begins with CRLF, this boundary and CRLF.
     */
    private static final String BOUNDARY = "-----------------------------7d9950509b4";

    protected int onError() {
        return 0;
    }

    public GetUniMsgByID(Object tag, McsResponse callback) {
        super(tag, callback);
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam,
                    "GetUniMsgByID is null", 0);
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
            String res=mcsResponse;
            // multipart response: XML part followed by a Base64-encoded attachment part
            if(res.startsWith("\r\n"+BOUNDARY+"\r\n")){
                // Because the reply starts with the separator, array[0] is empty, array[1] is the
                // XML and array[2] is the attachment part.
                String[] array=res.split("\r\n"+BOUNDARY+"\r\n");
                String xmlObj = array[1];
                output = parser.parseXmlString(GetUniMsgByIDOutput.class, xmlObj);
                String objStr = array[2];
                // The first blank line separates the part headers from the payload, so array[1] is
                // the Base64 text plus the closing boundary.
                array=objStr.split("\r\n\r\n");
                objStr=array[1];
                // The text is cut just before "\r\n" + BOUNDARY + "--"; if that closing marker is
                // absent, index is -1, substring throws, and the catch reports a parse error.
                int index=objStr.indexOf("\r\n"+BOUNDARY+"--");
                objStr=objStr.substring(0, index);
                // The payload is decoded without line wrapping, so it must be one unbroken Base64
                // run.
                output.attachment=Base64.decode(objStr, Base64.NO_WRAP);
            }else{
                output=parser.parseXmlString(GetUniMsgByIDOutput.class,res);
            }


        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

}
