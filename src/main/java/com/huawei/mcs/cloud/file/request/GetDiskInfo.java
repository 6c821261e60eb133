/*
 * Requests disk information from the IUser path and parses the XML reply into GetDiskInfoOutput.
 * This is the only request here that uses IUser. The caller must set input first, and its packed
 * form is the body, with nothing added. onSuccess fills output from the inherited mcsResponse,
 * logs it, and turns a parse error into IllegalOutputParam on the inherited result.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getdiskinfo.GetDiskInfoInput;
import com.huawei.mcs.cloud.file.data.getdiskinfo.GetDiskInfoOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetDiskInfo extends FileRequest {
    private static final String TAG = "GetDiskInfo";

    // //////////// request ////////////
    public GetDiskInfoInput input;

    // //////////// response ////////////
    public GetDiskInfoOutput output;

    public GetDiskInfo(Object task, McsResponse listener) {
        super(task, listener);
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/IUser";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // A null input raises IllegalInputParam before pack() could be called.
        if (input == null)
            throw new McsException(McsError.IllegalInputParam,
                    "GetDiskInfo pack() input is null.", 0);

        return input.pack();
    }

    @Override
    protected int onSuccess() {
        // A parse exception is caught: output is not assigned, result records the error code and
        // text, and the method returns 0 either way.
        try {
            output = new XmlParser().parseXmlString(GetDiskInfoOutput.class, mcsResponse);
            Logger.d(TAG, "parse(),  getDiskInfoOutput=" + output);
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
