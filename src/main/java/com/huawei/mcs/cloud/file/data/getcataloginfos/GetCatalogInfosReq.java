/*
 * Packs a folder-listing request. pack requires a non-empty account and catalogID, then writes an
 * XML declaration and getCatalogInfos wrapping getCatalogInfosReq, which holds the two values.
 */
package com.huawei.mcs.cloud.file.data.getcataloginfos;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Lists the folders under a folder.
 */
public class GetCatalogInfosReq extends McsInput {

    public String account;

    public String catalogID;

    /**
     * This request names the user through an account element rather than MSISDN. Both checks throw
     * IllegalInputParam.
     */
    private void checkInput() throws McsException {
        if (account == null || account.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetCatalogInfosReq pack() account is null or empty.", 0);
        }
        if (catalogID == null || catalogID.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetCatalogInfosReq pack() catalogID is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getCatalogInfos>");
        // The inner element is opened after the outer one and closed before it, so these appends
        // must stay in this order to keep the XML well formed.
        sb.append("<getCatalogInfosReq>");
        sb.append("<account>").append(account).append("</account>");
        sb.append("<catalogID>").append(catalogID).append("</catalogID>");
        sb.append("</getCatalogInfosReq>");
        sb.append("</getCatalogInfos>");
        return sb.toString();
    }
}
