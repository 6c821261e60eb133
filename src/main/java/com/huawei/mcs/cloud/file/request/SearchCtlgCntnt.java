/*
 * Searches catalog content. A SearchCtlgCntntReq is packed behind an XML declaration and sent to
 * the /richlifeApp/devapp/saes_nd.ISearch path, and the XML reply is parsed into
 * SearchCtlgCntntRes. The caller assigns input before the body is built, and output is only set
 * when parsing succeeds.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.searchctlgcntnt.SearchCtlgCntntReq;
import com.huawei.mcs.cloud.file.data.searchctlgcntnt.SearchCtlgCntntRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class SearchCtlgCntnt extends FileRequest {
    private static final String TAG = "SearchCtlgCntnt";

    public SearchCtlgCntnt(Object extData, McsResponse rsp) {
        super(extData, rsp);
    }

    /**
     * 搜索目录文件请求 SearchCtlgCntntReq
     */
    public SearchCtlgCntntReq input;

    /**
     * 搜索目录文件回应 SearchCtlgCntntRes
     */
    public SearchCtlgCntntRes output;

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/saes_nd.ISearch";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // Without an input there is nothing to pack, so the request fails with IllegalInputParam
        // before any body exists.
        if (null == input)
            throw new McsException(McsError.IllegalInputParam, "SearchCtlgCntntReq is null", 0);

        StringBuffer docBuff = new StringBuffer();
        docBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        // For example, if pack() returns "<a/>", the body is the declaration immediately followed
        // by "<a/>", with no separator.
        docBuff.append(input.pack());
        return docBuff.toString();
    }

    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(SearchCtlgCntntRes.class, mcsResponse);
            Logger.i(TAG, "parse(), searchCtlgCntntRes = " + output);
        } catch (Exception ex) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + ex);
        }

        return 0;
    }

    @Override
    protected int onError() {
        // Nothing is parsed on error, so output keeps its previous value.
        return 0;
    }

}
