/*
 * Updates file content information. An UpdateContentInfoReq is packed behind an XML declaration
 * and sent to the /richlifeApp/devapp/IContent path rather than a catalog or search path, and the
 * reply is parsed into UpdateContentInfoRes.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.updatecontentinfo.UpdateContentInfoReq;
import com.huawei.mcs.cloud.file.data.updatecontentinfo.UpdateContentInfoRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class UpdateContentInfo extends FileRequest {
    private static final String TAG = "UpdateContentInfo";

    public UpdateContentInfo(Object extData, McsResponse rsp) {
        super(extData, rsp);
    }

    /**
     * 更新文件信息请求 UpdateContentInfoReq
     */
    public UpdateContentInfoReq input;

    /**
     * 更新文件信息回应 UpdateContentInfoRes
     */
    public UpdateContentInfoRes output;

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IContent";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // A null input is rejected with IllegalInputParam before any body is built.
        if (null == input)
            throw new McsException(McsError.IllegalInputParam, "updateContentInfoRes is null", 0);

        // The UTF-8 XML declaration is written first, so the packed request follows it with
        // nothing in between.
        StringBuffer docBuff = new StringBuffer();
        docBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        docBuff.append(input.pack());
        return docBuff.toString();
    }

    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            // Parsing reads the inherited mcsResponse. On success nothing is logged; on failure
            // output stays unassigned while result records the error.
            output = parser.parseXmlString(UpdateContentInfoRes.class, mcsResponse);
        } catch (Exception ex) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + ex);
        }

        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

}
