/*
 * Requests the whole catalog tree from the ICatalog path and parses the XML reply into
 * GetWholeCatalogOutput. The caller must set input before getRequestBody, which returns the packed
 * input unchanged. onSuccess fills output from the inherited mcsResponse and logs it. A parse
 * error is stored on the inherited result as IllegalOutputParam and is not thrown.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getwholecatalog.GetWholeCatalogInput;
import com.huawei.mcs.cloud.file.data.getwholecatalog.GetWholeCatalogOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetWholeCatalog extends FileRequest {
    private static final String TAG = "GetWholeCatalog";

    // //////////// request ////////////
    public GetWholeCatalogInput input;

    // //////////// response ////////////
    public GetWholeCatalogOutput output;

    public GetWholeCatalog(Object task, McsResponse listener) {
        super(task, listener);
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/ICatalog";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // A null input throws IllegalInputParam before pack() is reached.
        if (input == null)
            throw new McsException(McsError.IllegalInputParam,
                    "GetWholeCatalog pack() input is null.", 0);

        return input.pack();
    }

    @Override
    protected int onSuccess() {
        // A caught parse exception leaves output as it was, puts the error code and text in
        // result, and still returns 0, so callers must check result.
        try {
            output = new XmlParser().parseXmlString(GetWholeCatalogOutput.class, mcsResponse);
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
