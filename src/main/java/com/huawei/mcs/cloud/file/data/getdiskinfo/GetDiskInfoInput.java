/*
 * Packs a disk size query. pack checks that msisdn is non-empty and writes it alone inside
 * getDiskInfo after an XML declaration.
 */
package com.huawei.mcs.cloud.file.data.getdiskinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Asks for the size of the user's disk.
 */
public class GetDiskInfoInput extends McsInput {

    public String msisdn;

    /**
     * A null or empty msisdn throws McsException with IllegalInputParam before any text is built.
     */
    private void checkInput() throws McsException {
        if (msisdn == null || msisdn.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetDiskInfoInput pack() msisdn is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getDiskInfo>");
        sb.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        sb.append("</getDiskInfo>");
        return sb.toString();
    }
}
