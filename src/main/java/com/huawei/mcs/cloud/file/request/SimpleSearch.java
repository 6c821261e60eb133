/*
 * Runs a simple search against the /richlifeApp/devapp/ISearch path. The packed SimpleSearchReq is
 * wrapped in a simpleSearch root element behind an XML declaration, and the reply is parsed into
 * SimpleSearchOutput. Of these requests, only this one adds its own root element around the packed
 * input.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.simplesearch.SimpleSearchOutput;
import com.huawei.mcs.cloud.file.data.simplesearch.SimpleSearchReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class SimpleSearch extends FileRequest {
    private static final String TAG = "SimpleSearch";

    public SimpleSearch(Object extData, McsResponse rsp) {
        super(extData, rsp);
    }

    public SimpleSearchReq input;

    public SimpleSearchOutput output;

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/ISearch";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "SimpleSearch pack() " + "simpleSearchReq is null.", 0);
        }

        StringBuffer docBuff = new StringBuffer();
        docBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        // The simpleSearch element is written here, so pack() supplies only its children; if
        // pack() returns "<k/>", the body ends in "<simpleSearch><k/></simpleSearch>".
        docBuff.append("<simpleSearch>");
        String packedData = input.pack();
        docBuff.append(packedData);
        docBuff.append("</simpleSearch>");
        Logger.d(TAG, "input.pack, packedData = " + docBuff.toString());
        return docBuff.toString();
    }

    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(SimpleSearchOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), simpleSearchOutput = " + output);
        } catch (Exception ex) {
            // A parse failure is reported as IllegalOutputParam with a generic description; the
            // exception itself only reaches the log.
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
