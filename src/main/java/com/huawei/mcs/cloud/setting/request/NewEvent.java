/*
 * Creates a timeline event. The NewEventReq the caller supplies is packed into the body sent to
 * the event service path, and onSuccess parses the XML reply from mcsResponse into output.
 * Problems are reported through McsError codes: a null input throws McsException, and a parse
 * failure is written into result.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.setting.data.newEvent.NewEventOutput;
import com.huawei.mcs.cloud.setting.data.newEvent.NewEventReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class NewEvent extends MsgRequest {
    private static final String TAG = "NewEvent";

    /**
     * Required before sending; if it is null, getRequestBody throws with IllegalInputParam.
     */
    public NewEventReq input;
    public NewEventOutput output;

    public NewEvent(Object callerObj, McsResponse res) {
        super(callerObj, res);
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (null != input) {
            return input.pack();
        } else {
            throw new McsException(McsError.IllegalInputParam, "NewEvent pack() input is null.", 0);
        }
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/saes_timeline.IEvent";
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected int onSuccess() {
        // Returns 0 whether parsing succeeds or fails; only result.mcsError tells the two apart.
        try {
            XmlParser parser = new XmlParser();

            output = parser.parseXmlString(NewEventOutput.class, this.mcsResponse);

            Logger.i(TAG, "parse() success");
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to NewEventOutput failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

}
