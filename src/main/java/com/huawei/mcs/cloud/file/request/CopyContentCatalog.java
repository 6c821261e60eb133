/*
 * Sends a copy request to the ICatalog path and parses the XML reply into
 * CopyContentCatalogOutput. input must be set before the body is requested. The body is exactly
 * input.pack(), with no declaration or wrapper added here. The reply text comes from the inherited
 * mcsResponse, and a parse error is recorded in the inherited result.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.copycontentcatalog.CopyContentCatalogInput;
import com.huawei.mcs.cloud.file.data.copycontentcatalog.CopyContentCatalogOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class CopyContentCatalog extends FileRequest {

    private static final String TAG = "CopyContentCatalog";

    // //////////// request ////////////
    public CopyContentCatalogInput input;

    // //////////// response ////////////
    public CopyContentCatalogOutput output;

    public CopyContentCatalog(Object task, McsResponse listener) {
        super(task, listener);
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/ICatalog";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // A null input throws IllegalInputParam before pack() is reached, so no body is produced
        // for it.
        if (null == input) {
            throw new McsException(McsError.IllegalInputParam, "syncDirFileInfoReq is null", 0);
        }

        return input.pack();
    }

    @Override
    protected int onSuccess() {
        // Any parse exception is swallowed: output stays as before, result gets IllegalOutputParam
        // with "parse xml error", and the method still returns 0.
        try {
            output = new XmlParser().parseXmlString(CopyContentCatalogOutput.class, mcsResponse);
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
