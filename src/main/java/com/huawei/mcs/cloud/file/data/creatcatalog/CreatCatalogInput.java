/*
 * Packs a create-folder request. checkInput requires the account, the parent folder ID and the new
 * name to be non-empty. pack then writes an XML declaration and a createCatalog element holding
 * those values in that order.
 */
package com.huawei.mcs.cloud.file.data.creatcatalog;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * Creates one folder.
 */
public class CreatCatalogInput extends McsInput {

    public String msisdn;

    public String parentCatalogID;

    public String newCatalogName;

    /**
     * Fields are checked in declaration order, so the first empty one decides which message the
     * McsException carries.
     */
    private void checkInput() throws McsException {
        if (msisdn == null || msisdn.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "CreatCatalogInput pack() msisdn is null or empty.", 0);
        }
        if (parentCatalogID == null || parentCatalogID.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "CreatCatalogInput pack() parentCatalogID is null or empty.", 0);
        }
        if (newCatalogName == null || newCatalogName.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "CreatCatalogInput pack() newCatalogName is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        // Validation runs before the buffer is made, so bad input yields an exception and no
        // partial text.
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<createCatalog>");
        sb.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        sb.append("<parentCatalogID>").append(parentCatalogID).append("</parentCatalogID>");
        // Only the folder name passes through CommonUtil.addCDATA; the two IDs are appended as
        // given.
        sb.append("<newCatalogName>").append(newCatalogName == null ? "" : CommonUtil.addCDATA(newCatalogName)).append("</newCatalogName>");
        sb.append("</createCatalog>");
        return sb.toString();
    }
}
