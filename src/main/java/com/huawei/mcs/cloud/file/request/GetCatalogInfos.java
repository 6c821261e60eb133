/*
 * Asks the saes_nd.ICatalog path for catalog information and parses the XML reply into
 * GetCatalogInfosOutput. This path differs from the plain ICatalog path used by the other catalog
 * requests. input must be set before getRequestBody. That method logs the packed input and then
 * returns a second pack() result as the body. onSuccess fills output from the inherited
 * mcsResponse and records a parse failure in the inherited result.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getcataloginfos.GetCatalogInfosOutput;
import com.huawei.mcs.cloud.file.data.getcataloginfos.GetCatalogInfosReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetCatalogInfos extends FileRequest {

    private static final String TAG = "GetCatalogInfos";

    public GetCatalogInfos(Object task, McsResponse listener) {
        super(task, listener);
    }

    // //////////// request ////////////
    public GetCatalogInfosReq input;

    // //////////// response ////////////
    public GetCatalogInfosOutput output;

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/saes_nd.ICatalog";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // A null input throws IllegalInputParam before any packing or logging.
        if (null == input) {
            throw new McsException(McsError.IllegalInputParam, "input is null", 0);
        }

        Logger.d(TAG, "request body:" + input.pack());
        return input.pack();
    }

    @Override
    protected int onSuccess() {

        // Here output.toString() is called directly, so if the parser returns null the resulting
        // NullPointerException is caught and also reported as IllegalOutputParam. The method
        // returns 0 in every case.
        try {
            output = new XmlParser().parseXmlString(GetCatalogInfosOutput.class, mcsResponse);
            Logger.i(TAG, "parse(), getContentInfoOutput = " + output.toString());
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
