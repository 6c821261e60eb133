/*
 * Lists outbound links through the out-link path: GetOutLinkListInput is packed as the body, and a
 * successful reply is parsed into GetOutLinkListOutput. Parse failures are recorded on the
 * inherited result with IllegalOutputParam and a fixed description, not thrown. The caller must
 * assign input before the body is requested.
 */
package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.getoutlinklist.GetOutLinkListInput;
import com.huawei.mcs.cloud.share.data.getoutlinklist.GetOutLinkListOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetOutLinkLst extends ShareRequest {
    private static final String TAG = "GetOutLinkLst";

    public GetOutLinkLst(Object user, McsResponse response) {
        super(user, response);
    }

    /**
     * Required input; getRequestBody throws if it is still null.
     */
    public GetOutLinkListInput input;

    /**
     * Holds the parsed list after a successful onSuccess; otherwise unchanged.
     */
    public GetOutLinkListOutput output;

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IOutLink";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // Fails early with IllegalInputParam so no request goes out without a body.
        if (this.input == null)
            throw new McsException(McsError.IllegalInputParam, "getOutLinkLst pack() input is null.", 0);
        return this.input.pack();
    }

    @Override
    protected int onSuccess() {
        try {
            // Turns the XML reply in mcsResponse into a GetOutLinkListOutput.
            this.output = new XmlParser().parseXmlString(GetOutLinkListOutput.class, this.mcsResponse);
        } catch (Exception ex) {
            // The catch covers every exception type, so any parser failure ends here with result
            // marked as an output error.
            this.result.mcsError = McsError.IllegalOutputParam;
            this.result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + ex.toString());
        }

        // 0 is returned after both the parse and the error path.
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }
}
