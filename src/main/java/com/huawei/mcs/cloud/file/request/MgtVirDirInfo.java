/*
 * Sends a request to the /richlifeApp/devapp/ICatalog path whose body is the packed
 * MgtVirDirInput, and turns the XML reply into a MgtVirDirOutput. The caller sets the public input
 * field first. getRequestBody rejects a null input. onSuccess fills output, or records the error
 * in the inherited result when parsing fails.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.mgtvirdirinfo.MgtVirDirInput;
import com.huawei.mcs.cloud.file.data.mgtvirdirinfo.MgtVirDirOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class MgtVirDirInfo extends FileRequest {
    private static final String TAG = "MgtVirDirInfo";

    public MgtVirDirInfo(Object extData, McsResponse rsp) {
        super(extData, rsp);
    }

    public MgtVirDirInput input;

    public MgtVirDirOutput output;

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/ICatalog";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // A missing input is reported as IllegalInputParam through an exception, so no empty body
        // is produced.
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "MgtVirDirInfo pack() " + "mgtVirDirInput is null.", 0);
        }

        // The body is exactly what pack() returns; no XML declaration is put in front of it here,
        // unlike several of the other requests.
        return input.pack();
    }

    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(MgtVirDirOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), mgtVirDirOutput = " + output);
        } catch (Exception ex) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + ex.toString());
        }
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

}
