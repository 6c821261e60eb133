/*
 * Builds the simpleSearch request body from msisdn and keyword. pack() calls checkInput first, so
 * either value missing throws McsException before any XML is written.
 */
package com.huawei.mcs.cloud.file.data.simplesearch;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.util.CommonUtil;

/**
 * Searches file names for a keyword.
 */
public class SimpleSearchReq {

    public String msisdn;

    public String keyword;

    /**
     * Null and empty are rejected alike.
     */
    private void checkInput() throws McsException {
        if (msisdn == null || msisdn.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "SimpleSearchReq pack() msisdn is null or empty.", 0);
        }
        if (keyword == null || keyword.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "SimpleSearchReq pack() keyword is null or empty.", 0);
        }
    }

    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<simpleSearch>");
        sb.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        // msisdn goes in as given, while keyword, known to be non-empty after checkInput, always
        // passes through CommonUtil.addCDATA.
        sb.append("<keyword>").append(keyword == null ? "" : CommonUtil.addCDATA(keyword)).append("</keyword>");
        sb.append("</simpleSearch>");
        return sb.toString();
    }
}
