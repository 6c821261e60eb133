/*
 * Packs a virtual folder update. pack checks account and virCatalogID, then writes mgtVirDirInfo
 * wrapping mgtVirDirInfoReq. The inner element holds the account, the target folder, the folder
 * and file ID lists and opr, in that order.
 */
package com.huawei.mcs.cloud.file.data.mgtvirdirinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Adds folders and files to a virtual folder, or removes them (opr).
 */
public class MgtVirDirInput extends McsInput {

    public String account;

    public String virCatalogID;

    public String[] catalogIDList;

    public String[] contentIDList;

    /**
     * opr is an int written as given. Its value is not checked, and an unset request sends 0.
     */
    public int opr;

    /**
     * Only account and virCatalogID are required; the ID lists are not looked at.
     */
    private void checkInput() throws McsException {
        if (account == null || account.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "MgtVirDirInput pack() account is null or empty.", 0);
        }
        if (virCatalogID == null || virCatalogID.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "MgtVirDirInput pack() virCatalogID is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<mgtVirDirInfo>");
        sb.append("<mgtVirDirInfoReq>");
        sb.append("<account>").append(account).append("</account>");
        sb.append("<virCatalogID>").append(virCatalogID).append("</virCatalogID>");
        // With neither list required, a request naming no IDs still packs without error.
        appendList(sb, "catalogIDList", "String", catalogIDList);
        appendList(sb, "contentIDList", "String", contentIDList);
        sb.append("<opr>").append(opr).append("</opr>");
        sb.append("</mgtVirDirInfoReq>");
        sb.append("</mgtVirDirInfo>");
        return sb.toString();
    }
}
