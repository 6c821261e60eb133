/*
 * Fetches content information from the IContent path and parses the XML reply into
 * GetContentInfoOutput. The caller sets input beforehand, and its packed form is sent unchanged as
 * the body. onSuccess parses the inherited mcsResponse into output without logging it. A parse
 * error sets IllegalOutputParam on the inherited result.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getcontentinfo.GetContentInfoInput;
import com.huawei.mcs.cloud.file.data.getcontentinfo.GetContentInfoOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetContentInfo extends FileRequest {

    private static final String TAG = "GetContentInfo";

    // //////////// request ////////////

    public GetContentInfoInput input;

    // //////////// response ////////////
    public GetContentInfoOutput output;

    public GetContentInfo(Object task, McsResponse listener) {
        super(task, listener);
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IContent";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // A null input throws IllegalInputParam, so pack() is never reached on null.
        if (null == input) {
            throw new McsException(McsError.IllegalInputParam, "getContentInfoInput is null", 0);
        }

        return input.pack();
    }

    @Override
    protected int onSuccess() {
        // A parse exception leaves output as it was and puts the error code and text in result;
        // the return value is 0 either way.
        try {
            output = new XmlParser().parseXmlString(GetContentInfoOutput.class, mcsResponse);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }
}
