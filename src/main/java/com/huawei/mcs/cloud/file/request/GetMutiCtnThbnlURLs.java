/*
 * Requests thumbnail URLs for several content items from the IContent path and parses the XML
 * reply into GetMutiThbnlURLOutput. input must be set before the body is requested, and its packed
 * form is sent unchanged. onSuccess parses the inherited mcsResponse into output and logs it. A
 * parse failure is recorded on the inherited result, and the exception is not passed on.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getmutithbnl.GetMutiThbnlURLInput;
import com.huawei.mcs.cloud.file.data.getmutithbnl.GetMutiThbnlURLOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetMutiCtnThbnlURLs extends FileRequest {

    private static final String TAG = "GetMutiCtnThbnlURLs";

    // //////////// request ////////////
    public GetMutiThbnlURLInput input;

    // //////////// response ////////////
    public GetMutiThbnlURLOutput output;

    public GetMutiCtnThbnlURLs(Object task, McsResponse listener) {
        super(task, listener);
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IContent";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // A null input throws IllegalInputParam, so no body is packed from it.
        if (input == null)
            throw new McsException(McsError.IllegalInputParam,
                    "GetMutiCtnThbnlURLs pack() getMutiThbnlURLInput is null.", 0);

        return input.pack();
    }

    @Override
    protected int onSuccess() {
        // If parsing throws, output is left unchanged and result gets IllegalOutputParam and
        // "parse xml error"; 0 is returned in both cases.
        try {
            output = new XmlParser().parseXmlString(GetMutiThbnlURLOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), getMutiThbnlURLOutput = " + output);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }
}
