/*
 * Requests content records filtered by suffix from the IContent path and parses the XML reply into
 * GetAllContentInfosBySuffixOutput. The caller must set input first, because the packed input is
 * the whole body. onSuccess turns the inherited mcsResponse into output, logs it, and records any
 * parse error on the inherited result; it does not throw.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getallcontentinfosbysuffix.GetAllContentInfosBySuffixInput;
import com.huawei.mcs.cloud.file.data.getallcontentinfosbysuffix.GetAllContentInfosBySuffixOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetAllContentInfosBySuffix extends FileRequest {

    private static final String TAG = "GetAllContentInfosBySuffix";

    // //////////// request ////////////
    public GetAllContentInfosBySuffixInput input;

    // //////////// response ////////////
    public GetAllContentInfosBySuffixOutput output;

    public GetAllContentInfosBySuffix(Object task, McsResponse listener) {
        super(task, listener);
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IContent";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // Throws IllegalInputParam for a null input, so pack() is never called on null.
        if (null == input) {
            throw new McsException(McsError.IllegalInputParam, "getAllContentInfosBySuffixInput is null", 0);
        }

        return input.pack();
    }

    @Override
    protected int onSuccess() {
        // If the parser throws, output keeps its earlier value (null on a new instance), result
        // gets IllegalOutputParam and "parse xml error", and 0 is returned either way.
        try {
            output = new XmlParser().parseXmlString(GetAllContentInfosBySuffixOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), copyContentCatalogOutput = " + output);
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
