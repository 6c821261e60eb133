/*
 * Packs a paged folder listing. pack requires msisdn and catalogID, then writes getDisk holding
 * both plus the start and end numbers.
 */
package com.huawei.mcs.cloud.file.data.getdisk;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Lists a folder's files.
 */
public class GetDiskInput extends McsInput {

    public String msisdn;

    public String catalogID;

    /**
     * startNumber and endNumber default to 0 and are not checked against each other or against
     * zero.
     */
    public int startNumber;

    public int endNumber;

    private void checkInput() throws McsException {
        if (msisdn == null || msisdn.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetDiskInput pack() msisdn is null or empty.", 0);
        }
        if (catalogID == null || catalogID.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetDiskInput pack() catalogID is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        // Unlike most inputs here, the body begins at getDisk with no XML declaration ahead of it.
        sb.append("<getDisk>");
        sb.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        sb.append("<catalogID>").append(catalogID).append("</catalogID>");
        sb.append("<startNumber>").append(startNumber).append("</startNumber>");
        sb.append("<endNumber>").append(endNumber).append("</endNumber>");
        sb.append("</getDisk>");
        return sb.toString();
    }
}
