/*
 * Packs a thumbnail query for several files. pack checks msisdn, then writes getMutiCtnThbnlURLs
 * with MSISDN and the ID list after an XML declaration.
 */
package com.huawei.mcs.cloud.file.data.getmutithbnl;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Asks for the thumbnail addresses of several files.
 */
public class GetMutiThbnlURLInput extends McsInput {

    public String msisdn;

    public String[] contentIDList;

    private void checkInput() throws McsException {
        if (msisdn == null || msisdn.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetMutiThbnlURLInput pack() msisdn is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getMutiCtnThbnlURLs>");
        sb.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        // contentIDList is not checked, so a null or empty array still packs; what appendList
        // writes in that case is set in McsInput.
        appendList(sb, "contentIDList", "String", contentIDList);
        sb.append("</getMutiCtnThbnlURLs>");
        return sb.toString();
    }
}
