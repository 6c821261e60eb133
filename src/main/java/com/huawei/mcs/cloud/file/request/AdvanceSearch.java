/*
 * Sends an advanced search to the ISearch path as XML and parses the XML reply into
 * AdvanceSearchOutput. The caller must set input before the request body is built, because
 * getRequestBody rejects a null input. The body wraps the packed input in an advanceSearch root
 * element after an XML declaration. onSuccess fills output from the inherited mcsResponse text. A
 * parse failure is recorded on the inherited result and is not thrown.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.advancesearch.AdvanceSearchOutput;
import com.huawei.mcs.cloud.file.data.advancesearch.AdvanceSearchReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class AdvanceSearch extends FileRequest {

    private static final String TAG = "AdvanceSearch";

    // //////////// request ////////////
    public AdvanceSearchReq input;

    // //////////// response ////////////
    public AdvanceSearchOutput output;

    public AdvanceSearch(Object task, McsResponse listener) {
        super(task, listener);
    }

    /**
     * Null guard on input: it throws McsException with IllegalInputParam, so input.pack() is never
     * called on null.
     */
    private void checkInput() throws McsException {
        if (input == null)
            throw new McsException(McsError.IllegalInputParam,
                    "AdvanceSearch pack() advanceSearchReq is null.", 0);
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/ISearch";
    }

    @Override
    protected String getRequestBody() throws McsException {
        checkInput();

        // Example: if input.pack() returns "<q/>", the body is the XML declaration followed by
        // "<advanceSearch><q/></advanceSearch>".
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        strBuff.append("<advanceSearch>");
        strBuff.append(input.pack());
        strBuff.append("</advanceSearch>");
        Logger.d(TAG, "input.pack, packedData = " + strBuff.toString());
        return strBuff.toString();
    }

    @Override
    protected int onSuccess() {
        // A parse exception is caught, so output keeps its earlier value (null on a new instance)
        // and the error code and text go into result; 0 is returned either way.
        try {
            output = new XmlParser().parseXmlString(AdvanceSearchOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), advanceSearchOutput = " + output);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected int onError() {
        // Does no work on failure, so output is not touched.
        return 0;
    }
}
