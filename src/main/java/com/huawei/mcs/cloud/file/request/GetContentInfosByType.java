/*
 * Requests content records by type from the IContent path and parses the XML reply into
 * GetContentInfoByTypeOutput. input must be set first; checkInput enforces this before the body is
 * built. The body is an XML declaration followed directly by input.pack(), with no extra root
 * element. onSuccess fills output from the inherited mcsResponse and reports a parse error through
 * the inherited result.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getcontentinfobytype.GetContentInfoByTypeInput;
import com.huawei.mcs.cloud.file.data.getcontentinfobytype.GetContentInfoByTypeOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetContentInfosByType extends FileRequest {

    public static final String TAG = "GetContentInfosByType";

    // //////////// request ////////////
    public GetContentInfoByTypeInput input;

    // //////////// response ////////////
    public GetContentInfoByTypeOutput output;

    public GetContentInfosByType(Object task, McsResponse listener) {
        super(task, listener);
    }

    /**
     * Null guard used by getRequestBody: it throws IllegalInputParam so that the declaration is
     * never joined to a missing input.
     */
    private void checkInput() throws McsException {
        if (null == input) {
            throw new McsException(McsError.IllegalInputParam, "getContentInfoByTypeInput is null", 0);
        }
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IContent";
    }

    @Override
    protected String getRequestBody() throws McsException {
        checkInput();

        // Example: if pack() yields "<r/>", the body is the UTF-8 XML declaration immediately
        // followed by "<r/>".
        StringBuffer srtbuffer = new StringBuffer();
        srtbuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        srtbuffer.append(input.pack());
        return srtbuffer.toString();
    }

    @Override
    protected int onSuccess() {
        // A caught parse exception leaves output unchanged and sets result to IllegalOutputParam
        // with "parse xml error"; 0 is returned regardless.
        try {
            output = new XmlParser().parseXmlString(GetContentInfoByTypeOutput.class, mcsResponse);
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
