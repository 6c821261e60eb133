package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.getoutlink.GetOutLinkOutput;
import com.huawei.mcs.cloud.share.data.getoutlink.GetOutLinkReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * Uses the same out-link path as DelOutLink, GetOutLinkInfo, GetOutLinkLst and ModOutLink; only
 * the packed body differs between them.
 */
public class GetOutLink extends ShareRequest {

    private static final String TAG = "GetOutLink";

    public GetOutLink(Object user, McsResponse response) {
        super(user, response);
    }

    /**
     * Required; a null value makes getRequestBody throw before anything is sent.
     */
    public GetOutLinkReq input;

    /**
     * Filled only by a successful parse in onSuccess.
     */
    public GetOutLinkOutput output;

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IOutLink";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (this.input == null)
            throw new McsException(McsError.IllegalInputParam, "GetOutLink pack() input is null.", 0);
        return this.input.pack();
    }

    @Override
    protected int onSuccess() {
        try {
            // Converts the XML held in mcsResponse into a GetOutLinkOutput.
            this.output = new XmlParser().parseXmlString(GetOutLinkOutput.class, this.mcsResponse);
        } catch (Exception ex) {
            // On a parse error, output is left unassigned and the failure is reported through
            // result's error code and description.
            this.result.mcsError = McsError.IllegalOutputParam;
            this.result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + ex);
        }

        // The return value is 0 on both paths, so it says nothing about whether parsing succeeded.
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }
}
