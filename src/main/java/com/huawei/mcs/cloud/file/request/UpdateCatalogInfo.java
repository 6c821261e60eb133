/*
 * Updates catalog information. An UpdateCatalogInfoReq is packed behind an XML declaration and
 * sent to the /richlifeApp/devapp/ICatalog path, and the XML reply is parsed into
 * UpdateCatalogInfoRes. The caller sets input beforehand and reads output after success. On a
 * parse failure, result carries IllegalOutputParam and output is not assigned.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.updatecatalog.UpdateCatalogInfoReq;
import com.huawei.mcs.cloud.file.data.updatecatalog.UpdateCatalogInfoRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class UpdateCatalogInfo extends FileRequest {
    private static final String TAG = "UpdateCatalogInfo";

    public UpdateCatalogInfo(Object extData, McsResponse rsp) {
        super(extData, rsp);
    }

    /**
     * 更新目录信息请求 UpdateCatalogInfoReq
     */
    public UpdateCatalogInfoReq input;

    /**
     * 更新目录信息回应 UpdateCatalogInfoRes
     */
    public UpdateCatalogInfoRes output;

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/ICatalog";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // A null input is rejected with IllegalInputParam before pack() could be called on it.
        if (null == input)
            throw new McsException(McsError.IllegalInputParam, "UpdateCatalogInfoReq is null", 0);

        StringBuffer docBuff = new StringBuffer();
        docBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        docBuff.append(input.pack());
        return docBuff.toString();
    }

    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(UpdateCatalogInfoRes.class, mcsResponse);
            // The parsed response is logged at info level in its toString form.
            Logger.i(TAG, "parse(), updateCatalogInfoOutput = " + output);
        } catch (Exception ex) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + ex);
        }

        return 0;
    }

    @Override
    protected int onError() {
        // Returns 0 without touching result or output.
        return 0;
    }

}
