/*
 * Sends a delete request for catalog content to the IContent path and parses the XML reply into
 * DelCatalogContentOutput. input must be assigned before the body is requested, and it is sent as
 * its packed form. onSuccess parses the inherited mcsResponse, and on a parse error it records
 * IllegalOutputParam on the inherited result. Unlike most other requests in this package, TAG here
 * is public.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.delcatalogcontent.DelCatalogContentInput;
import com.huawei.mcs.cloud.file.data.delcatalogcontent.DelCatalogContentOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * 删除目录内容
 *
 */
public class DelCatalogContent extends FileRequest {

    public static final String TAG = "DelCatalogContent";

    public DelCatalogContent(Object task, McsResponse listener) {
        super(task, listener);
    }

    // //////////// request ////////////
    public DelCatalogContentInput input;

    // //////////// response ////////////
    public DelCatalogContentOutput output;

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IContent";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // A null input throws IllegalInputParam before pack() is called.
        if (null == input) {
            throw new McsException(McsError.IllegalInputParam, "delCatalogContentInput is null", 0);
        }
        return input.pack();
    }

    @Override
    protected int onSuccess() {
        // No debug log on success; a caught parse exception leaves output unchanged, sets the
        // error code and text in result, and the method still returns 0.
        try {
            output = new XmlParser().parseXmlString(DelCatalogContentOutput.class, mcsResponse);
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
