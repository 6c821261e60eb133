/*
 * Builds the XML body of a qryCtnCtlgCount request from two public fields that the caller sets
 * first. pack() runs checkInput before writing anything, so a missing value fails instead of
 * producing an empty tag.
 */
package com.huawei.mcs.cloud.file.data.qryctnctlgcount;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;

/**
 * Counts the files and folders under a folder.
 */
public class QryCtnCtlgCountInput {

    public String msisdn;

    public String catalogID;

    /**
     * Both fields must be non-empty; either one null or empty throws McsException with
     * IllegalInputParam.
     */
    private void checkInput() throws McsException {
        if (msisdn == null || msisdn.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "QryCtnCtlgCountInput pack() msisdn is null or empty.", 0);
        }
        if (catalogID == null || catalogID.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "QryCtnCtlgCountInput pack() catalogID is null or empty.", 0);
        }
    }

    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<qryCtnCtlgCount>");
        sb.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        sb.append("<catalogID>").append(catalogID).append("</catalogID>");
        sb.append("</qryCtnCtlgCount>");
        return sb.toString();
    }
}
