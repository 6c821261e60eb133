/*
 * Packs a batch details query. pack requires account, then writes multiGetCatalogInfos wrapping
 * multiGetCatalogInfosReq, which holds the account and the folder and file ID lists, after an XML
 * declaration.
 */
package com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Asks for the details of several folders and files.
 */
public class MultiGetCatalogInfosReq extends McsInput {

    public String account;

    public String[] ctlgIDList;

    public String[] fileIDList;

    /**
     * Neither ID list is checked, so a request naming nothing still packs without error.
     */
    private void checkInput() throws McsException {
        if (account == null || account.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "MultiGetCatalogInfosReq pack() account is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<multiGetCatalogInfos>");
        sb.append("<multiGetCatalogInfosReq>");
        sb.append("<account>").append(account).append("</account>");
        // Folder IDs are written before file IDs, the same order as the two arrays in the reply
        // type.
        appendList(sb, "ctlgIDList", "String", ctlgIDList);
        appendList(sb, "fileIDList", "String", fileIDList);
        sb.append("</multiGetCatalogInfosReq>");
        sb.append("</multiGetCatalogInfos>");
        return sb.toString();
    }
}
