/*
 * Packs a whole-tree query. pack checks that msisdn is non-empty and writes it alone inside
 * getWholeCatalog after an XML declaration.
 */
package com.huawei.mcs.cloud.file.data.getwholecatalog;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Asks for the whole folder tree.
 */
public class GetWholeCatalogInput extends McsInput {

    public String msisdn;

    /**
     * A null or empty msisdn throws McsException with IllegalInputParam, so pack returns no body.
     */
    private void checkInput() throws McsException {
        if (msisdn == null || msisdn.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetWholeCatalogInput pack() msisdn is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getWholeCatalog>");
        sb.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        sb.append("</getWholeCatalog>");
        return sb.toString();
    }
}
