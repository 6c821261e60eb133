/*
 * Requests timeline events. getRequestBody() packs the GetEventsReq input, and onSuccess() parses
 * the XML reply into a GetEventsOutput held in output for the caller.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.setting.data.getEvents.GetEventsOutput;
import com.huawei.mcs.cloud.setting.data.getEvents.GetEventsReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * GetEvents
 * 
 */
public class GetEvents extends MsgRequest {

    public GetEventsReq input;

    public GetEventsOutput output;

    private static final String TAG = "GetEvents";

    public GetEvents(Object invoker, McsResponse response) {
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
        return "/richlifeApp/devapp/saes_timeline.IEvent";
    }

    @Override
    protected int onSuccess() {
        // A parse failure is caught and logged. output keeps its previous value, result gets
        // IllegalOutputParam and a description, and 0 is still returned, so callers should check
        // result before trusting output.
        try {
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(GetEventsOutput.class, mcsResponse);
            Logger.i(TAG, "parse() success");
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to getEventsOutput failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

}
