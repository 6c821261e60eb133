/*
 * Queries the file information under a directory. The packed SyncDirFileInfoReq, prefixed with an
 * XML declaration, is sent to the /richlifeApp/devapp/ICatalog path, and the XML reply is parsed
 * into SyncDirFileInfoOutput. A null input throws before any body is built, and a reply that fails
 * to parse is recorded in the inherited result instead of being thrown.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.SyncDirFileInfoOutput;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.SyncDirFileInfoReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/*
 * 查询目录下的文件信息
 */
public class SyncDirFileInfo extends FileRequest {
    private static final String TAG = "SyncDirFileInfo";

    public SyncDirFileInfo(Object extData, McsResponse rsp) {
        super(extData, rsp);
    }

    public SyncDirFileInfoReq input;

    public SyncDirFileInfoOutput output;

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/ICatalog";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (null == input)
            throw new McsException(McsError.IllegalInputParam, "syncDirFileInfoReq is null", 0);

        StringBuffer docBuff = new StringBuffer();
        docBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        docBuff.append(input.pack());
        // Logs the complete outgoing body at info level.
        Logger.i(TAG, "parse(), syncDirFileInfoReq = " + docBuff.toString());
        return docBuff.toString();
    }

    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            // output is assigned only if parseXmlString returns without throwing.
            output = parser.parseXmlString(SyncDirFileInfoOutput.class, mcsResponse);
        } catch (Exception ex) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + ex);
        }

        return 0;
    }

    @Override
    protected int onError() {
        // An error reply leaves output as it was; this class does not assign it.
        return 0;
    }

}
