/*
 * Deletes an outbound link: the packed DelOutLinkReq is sent to the out-link path, and on success
 * the XML reply is parsed into DelOutLinkOutput. A parse failure does not throw; it is recorded in
 * the inherited result as IllegalOutputParam. Callers should therefore check result.mcsError and
 * not just whether output is set. input must be assigned before the body is built.
 */
package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.deloutlink.DelOutLinkOutput;
import com.huawei.mcs.cloud.share.data.deloutlink.DelOutLinkReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class DelOutLink extends ShareRequest{
    private static final String TAG = "DelOutLink";

    public DelOutLink(Object user, McsResponse response) {
        super(user,response);
    }

    /**
     * Required; packed as the request body.
     */
    public DelOutLinkReq input;
    /**
     * Set only when onSuccess parses the reply; if parsing throws, it keeps whatever value it had
     * before, null on a fresh instance.
     */
    public DelOutLinkOutput output;

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IOutLink";

    }

    @Override
    protected String getRequestBody() throws McsException {

        if (this.input == null)
            throw new McsException(McsError.IllegalInputParam, "DelOutLink pack() input is null.", 0);
        return this.input.pack();
    }

    @Override
    protected int onSuccess() {
        try
        {
            // Parses the raw reply held in the inherited mcsResponse field into a new
            // DelOutLinkOutput.
            this.output = new XmlParser().parseXmlString(DelOutLinkOutput.class, this.mcsResponse);
            Logger.d(TAG, "parse(), output = " + this.output);
        }
        catch (Exception ex)
        {
            // Any exception, including a malformed reply, becomes an error code and description on
            // result rather than propagating.
            this.result.mcsError = McsError.IllegalOutputParam;
            this.result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + ex);
        }
        // Returns 0 whether parsing worked or not; the outcome lives in result.
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }
}
