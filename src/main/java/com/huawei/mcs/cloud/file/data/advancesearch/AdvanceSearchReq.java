/*
 * Builds an advanced search body by hand. pack first checks the account number and keyword, then
 * writes advanceSearch with MSISDN, keyword and contentType. No XML declaration comes before the
 * body, and the class does not extend McsInput.
 */
package com.huawei.mcs.cloud.file.data.advancesearch;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.util.CommonUtil;

/**
 * Searches files by keyword and type.
 */
public class AdvanceSearchReq {

    public String msisdn;

    public String keyword;

    public int contentType;

    /**
     * Both msisdn and keyword must be non-empty. A failure throws McsException with
     * IllegalInputParam before any text is built.
     */
    private void checkInput() throws McsException {
        if (msisdn == null || msisdn.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "AdvanceSearchReq pack() msisdn is null or empty.", 0);
        }
        if (keyword == null || keyword.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "AdvanceSearchReq pack() keyword is null or empty.", 0);
        }
    }

    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<advanceSearch>");
        sb.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        // Only the keyword passes through CommonUtil.addCDATA; MSISDN and the type are written as
        // given.
        sb.append("<keyword>").append(keyword == null ? "" : CommonUtil.addCDATA(keyword)).append("</keyword>");
        // contentType is an int, so an unset request writes 0.
        sb.append("<contentType>").append(contentType).append("</contentType>");
        sb.append("</advanceSearch>");
        return sb.toString();
    }
}
