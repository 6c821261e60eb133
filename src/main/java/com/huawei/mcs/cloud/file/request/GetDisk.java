/*
 * Requests disk details from the ICatalog path and parses the XML reply into GetDiskOutput. input
 * must be set before getRequestBody is called. That method puts an XML declaration in front of the
 * packed input, logs the full body and returns it. onSuccess converts the inherited mcsResponse
 * into output and logs it. A parse failure is recorded on the inherited result and not thrown.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getdisk.GetDiskInput;
import com.huawei.mcs.cloud.file.data.getdisk.GetDiskOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetDisk extends FileRequest {

    private static final String TAG = "GetDisk";

    // //////////// request ////////////
    public GetDiskInput input;

    // //////////// response ////////////
    public GetDiskOutput output;

    public GetDisk(Object task, McsResponse listener) {
        super(task, listener);
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/ICatalog";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // A null input throws IllegalInputParam before the buffer is built, so pack() is never
        // called on null.
        if (input == null)
            throw new McsException(McsError.IllegalInputParam,
                    "GetDisk pack() getDiskInput is null.", 0);
        // Body = declaration + packed input; if pack() returns "<d/>", the logged and returned
        // text is the declaration immediately followed by "<d/>".
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        strBuff.append(input.pack());
        Logger.d(TAG, "input.pack, packedData = " + strBuff.toString());
        return strBuff.toString();
    }

    @Override
    protected int onSuccess() {
        // On a parse exception, output keeps its earlier value, result gets IllegalOutputParam,
        // and 0 is still returned.
        try {
            output = new XmlParser().parseXmlString(GetDiskOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), getDiskOutput = " + output);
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
