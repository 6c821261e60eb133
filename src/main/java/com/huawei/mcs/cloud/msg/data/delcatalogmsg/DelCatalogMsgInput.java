/*
 * Builds the XML body of a delCatalogMsg request from an owner number and catalog IDs; pack()
 * validates the owner first, then writes the elements in a fixed order.
 */
package com.huawei.mcs.cloud.msg.data.delcatalogmsg;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Deletes message catalogs.
 */
public class DelCatalogMsgInput extends McsInput {

    public String ownerMSISDN;

    public String[] catalogID;

    /**
     * Only ownerMSISDN is checked; a null or empty catalogID array is not rejected here and is
     * handed on to appendList as it is.
     */
    private void checkInput() throws McsException {
        if (ownerMSISDN == null || ownerMSISDN.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "DelCatalogMsgInput pack() ownerMSISDN is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<delCatalogMsg>");
        sb.append("<ownerMSISDN>").append(ownerMSISDN).append("</ownerMSISDN>");
        appendList(sb, "catalogID", "ID", catalogID);
        sb.append("</delCatalogMsg>");
        return sb.toString();
    }
}
