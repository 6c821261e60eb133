/*
 * Packs a single-file query. checkInput demands non-empty msisdn and contentID, and pack writes
 * both, as given, inside getContentInfo after an XML declaration.
 */
package com.huawei.mcs.cloud.file.data.getcontentinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Asks for one file's details.
 */
public class GetContentInfoInput extends McsInput {

    public String msisdn;

    public String contentID;

    /**
     * Each check throws McsException with IllegalInputParam and code 0, which stops pack before
     * any output.
     */
    private void checkInput() throws McsException {
        if (msisdn == null || msisdn.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetContentInfoInput pack() msisdn is null or empty.", 0);
        }
        if (contentID == null || contentID.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetContentInfoInput pack() contentID is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        // Validation runs first, so a missing ID fails at once instead of producing an empty
        // contentID element.
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getContentInfo>");
        sb.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        sb.append("<contentID>").append(contentID).append("</contentID>");
        sb.append("</getContentInfo>");
        return sb.toString();
    }
}
