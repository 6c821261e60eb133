/*
 * Builds the XML body that shares catalogs and contents with other accounts. pack first checks
 * that account is neither null nor empty, and throws McsException with IllegalInputParam if it is.
 * It then writes account and hands the three arrays to the inherited appendList helper, each with
 * its element name and item type.
 */
package com.huawei.mcs.cloud.share.data.inviteshare;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Shares folders and files with other accounts.
 */
public class InviteShareReq extends McsInput {

    public String account;

    public String[] catalogIDList;

    public String[] contentIDList;

    public String[] shareeList;

    private void checkInput() throws McsException {
        if (account == null || account.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "InviteShareReq pack() account is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<inviteShare>");
        sb.append("<inviteShareReq>");
        sb.append("<account>").append(account).append("</account>");
        // The lists are added in this order: catalogIDList, contentIDList, shareeList.
        appendList(sb, "catalogIDList", "String", catalogIDList);
        appendList(sb, "contentIDList", "String", contentIDList);
        appendList(sb, "shareeList", "String", shareeList);
        sb.append("</inviteShareReq>");
        sb.append("</inviteShare>");
        return sb.toString();
    }
}
