/*
 * Queries the count of content and catalogs under a catalog. The packed QryCtnCtlgCountInput,
 * prefixed with an XML declaration, is sent to the /richlifeApp/devapp/ICatalog path, and the
 * reply is parsed into QryCtnCtlgCountOutput. Parse failures are written into the inherited result
 * rather than thrown.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.qryctnctlgcount.QryCtnCtlgCountInput;
import com.huawei.mcs.cloud.file.data.qryctnctlgcount.QryCtnCtlgCountOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/*
 * 查询目录下内容及目录数量
 */

public class QryCtnCtlgCount extends FileRequest {
    private static final String TAG = "QryCtnCtlgCount";

    public QryCtnCtlgCount(Object extData, McsResponse rsp) {
        super(extData, rsp);
    }

    public QryCtnCtlgCountInput input;

    public QryCtnCtlgCountOutput output;

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/ICatalog";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "QryCtnCtlgCount pack() " + "qryCtnCtlgCountInput is null.", 0);
        }

        // The body is the UTF-8 XML declaration followed directly by the packed input, so if
        // pack() also emitted a declaration the body would contain two.
        StringBuffer docBuff = new StringBuffer();
        docBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        String packedData = input.pack();
        docBuff.append(packedData);
        // Logs the full request body at debug level, including every value the input packs.
        Logger.d(TAG, "input.pack, packedData = " + docBuff.toString());
        return docBuff.toString();
    }

    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(QryCtnCtlgCountOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), qryCtnCtlgCountOutput = " + output);
        } catch (Exception ex) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + ex);
        }

        // Returns 0 on both success and parse failure; the outcome is carried by output and
        // result.
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

}
