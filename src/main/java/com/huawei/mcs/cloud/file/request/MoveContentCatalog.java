/*
 * Builds a catalog request for the /richlifeApp/devapp/ICatalog path from a
 * MoveContentCatalogInput and parses the XML reply into a MoveContentCatalogOutput. The input is
 * packed unchanged as the body. onSuccess reads the inherited mcsResponse text, so output stays
 * unassigned whenever parsing throws.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.moveContentCatalog.MoveContentCatalogInput;
import com.huawei.mcs.cloud.file.data.moveContentCatalog.MoveContentCatalogOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class MoveContentCatalog extends FileRequest {
    private static final String TAG = "MoveContentCatalog";

    public MoveContentCatalog(Object extData, McsResponse rsp) {
        super(extData, rsp);
    }

    /**
     * 移动文件请求 MoveContentCatalogInput
     */
    public MoveContentCatalogInput input;

    /**
     * 移动文件回应 MoveContentCatalogOutput
     */
    public MoveContentCatalogOutput output;

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/ICatalog";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            // A null input stops here with IllegalInputParam, before pack() would be called on it.
            throw new McsException(McsError.IllegalInputParam, "MoveContentCatalog pack() " + "input is null.", 0);
        }

        return input.pack();
    }

    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(MoveContentCatalogOutput.class, mcsResponse);
            Logger.i(TAG, "parse() success");
        } catch (Exception ex) {
            // Any exception thrown during parsing, not only malformed XML, becomes
            // IllegalOutputParam with a fixed description, and the method still returns 0.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to MoveContentCatalogRes failed";
            Logger.e(TAG, "parse(), exception = " + ex);
        }

        return 0;
    }

    @Override
    protected int onError() {
        // A failed call leaves output and result untouched here.
        return 0;
    }

}
