/*
 * Sends a request to create several catalogs to the ICatalog path and parses the XML reply into
 * CreatMultiCatalogOutput. getRequestBody needs input to be set first and returns its packed form
 * unchanged. onSuccess converts the inherited mcsResponse into output. A parse error is turned
 * into IllegalOutputParam on the inherited result, and nothing is thrown.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.creatmulticatalog.CreatMultiCatalogOutput;
import com.huawei.mcs.cloud.file.data.creatmulticatalog.CreatMultiCatalogReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class CreatMultiCatalog extends FileRequest {

    private static final String TAG = "CreatMultiCatalog";

    // //////////// request ////////////
    public CreatMultiCatalogReq input;

    // //////////// response ////////////
    public CreatMultiCatalogOutput output;

    public CreatMultiCatalog(Object task, McsResponse listener) {
        super(task, listener);
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/ICatalog";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // Rejects a null input with IllegalInputParam so that no body is built from it.
        if (null == input) {
            throw new McsException(McsError.IllegalInputParam, "creatMultiCatalogReq is null", 0);
        }

        return input.pack();
    }

    @Override
    protected int onSuccess() {
        // A failed parse leaves output as it was and marks result with IllegalOutputParam; the
        // return value is 0 in both cases.
        try {
            output = new XmlParser().parseXmlString(CreatMultiCatalogOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), creatMultiCatalogOutput = " + output);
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
