/*
 * Sends a catalog-creation request to the ICatalog path and parses the XML reply into
 * CreatCatalogOutput. The caller sets input before the body is requested. getRequestBody sends the
 * packed input as is. onSuccess reads the inherited mcsResponse and reports a parse failure only
 * through the inherited result fields.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.creatcatalog.CreatCatalogInput;
import com.huawei.mcs.cloud.file.data.creatcatalog.CreatCatalogOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class CreatCatalog extends FileRequest {
    private static final String TAG = "CopyContentCatalog";

    // //////////// request ////////////
    public CreatCatalogInput input;

    // //////////// response ////////////
    public CreatCatalogOutput output;


    public CreatCatalog(Object task, McsResponse listener) {
        super(task, listener);
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/ICatalog";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // Guard against a missing input: IllegalInputParam is thrown, so pack() never runs on
        // null.
        if (null == input) {
            throw new McsException(McsError.IllegalInputParam, "creatCatalogInput is null", 0);
        }

        return input.pack();
    }

    @Override
    protected int onSuccess() {
        // If parsing throws, output is not assigned, result carries IllegalOutputParam and "parse
        // xml error", and 0 is still returned, so callers must check result and not the return
        // value.
        try {
            output = new XmlParser().parseXmlString(CreatCatalogOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), creatCatalogOutput = " + output);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e("test", "parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }
}
