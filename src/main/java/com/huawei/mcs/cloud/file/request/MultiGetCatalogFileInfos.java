/*
 * Fetches information on several catalogs and files in one call. A MultiGetCatalogInfosReq is
 * packed and sent to the /richlifeApp/devapp/saes_nd.ICatalog path, and the XML reply is parsed
 * into MultiGetCatalogInfosOutput.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosOutput;
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * 批量获取目录及文件信息
 */
public class MultiGetCatalogFileInfos extends FileRequest {

    private static final String TAG = "MultiGetCatalogFileInfos";

    /**
     * Must be assigned before the body is built; it is packed as is, with no declaration or
     * wrapper added.
     */
    public MultiGetCatalogInfosReq input;

    public MultiGetCatalogInfosOutput output;

    public MultiGetCatalogFileInfos(Object extData, McsResponse rsp) {
        super(extData, rsp);
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/saes_nd.ICatalog";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // A null input becomes IllegalInputParam instead of the NullPointerException that calling
        // pack() on it would raise.
        if (null == input)
            throw new McsException(McsError.IllegalInputParam, "multiGetCatalogInfosReq is null", 0);

        return input.pack();
    }

    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            // Parses the inherited mcsResponse into a new output; if this throws, output keeps its
            // previous value and result receives IllegalOutputParam.
            output = parser.parseXmlString(MultiGetCatalogInfosOutput.class, mcsResponse);
            Logger.d(TAG, "MultiGetCatalogFileInfos parse() output " + output);
        } catch (Exception ex) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to MultiGetCatalogInfosRes failed";
            Logger.e(TAG, "parse(), exception = " + ex);
        }
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

}
