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
        sb.append("<account>").append(account == null ? "" : account).append("</account>");
        if (catalogIDList != null) {
            sb.append("<catalogIDList length=\"").append(catalogIDList.length).append("\">");
            for (String item : catalogIDList) {
                sb.append("<String>").append(item).append("</String>");
            }
            sb.append("</catalogIDList>");
        }
        if (contentIDList != null) {
            sb.append("<contentIDList length=\"").append(contentIDList.length).append("\">");
            for (String item : contentIDList) {
                sb.append("<String>").append(item).append("</String>");
            }
            sb.append("</contentIDList>");
        }
        if (shareeList != null) {
            sb.append("<shareeList length=\"").append(shareeList.length).append("\">");
            for (String item : shareeList) {
                sb.append("<String>").append(item).append("</String>");
            }
            sb.append("</shareeList>");
        }
        sb.append("</inviteShareReq>");
        sb.append("</inviteShare>");
        return sb.toString();
    }
}
