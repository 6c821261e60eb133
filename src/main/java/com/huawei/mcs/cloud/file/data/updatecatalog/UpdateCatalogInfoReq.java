/*
 * Builds the updateCatalogInfo request body carrying a folder ID and its new name. pack() refuses
 * to write anything unless all three fields are set.
 */
package com.huawei.mcs.cloud.file.data.updatecatalog;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.util.CommonUtil;

/**
 * Renames a folder.
 */
public class UpdateCatalogInfoReq {

    public String msisdn;

    public String catalogID;

    public String catalogName;

    /**
     * Each of msisdn, catalogID and catalogName must be non-null and non-empty; the first one
     * missing throws McsException with IllegalInputParam.
     */
    private void checkInput() throws McsException {
        if (msisdn == null || msisdn.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "UpdateCatalogInfoReq pack() msisdn is null or empty.", 0);
        }
        if (catalogID == null || catalogID.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "UpdateCatalogInfoReq pack() catalogID is null or empty.", 0);
        }
        if (catalogName == null || catalogName.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "UpdateCatalogInfoReq pack() catalogName is null or empty.", 0);
        }
    }

    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<updateCatalogInfo>");
        sb.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        sb.append("<catalogID>").append(catalogID).append("</catalogID>");
        // After checkInput the name is never null here, so it always goes through
        // CommonUtil.addCDATA, while msisdn and catalogID are appended as given.
        sb.append("<catalogName>").append(catalogName == null ? "" : CommonUtil.addCDATA(catalogName)).append("</catalogName>");
        sb.append("</updateCatalogInfo>");
        return sb.toString();
    }
}
