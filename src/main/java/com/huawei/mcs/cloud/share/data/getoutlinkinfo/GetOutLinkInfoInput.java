/*
 * Builds the XML body that asks for one share link's details, from an account and a link ID. pack
 * runs checkInput first, so a null or empty account or linkID ends in an McsException with
 * IllegalInputParam before any text is built. Otherwise both values are written inside
 * getOutLinkInfoReq under a getOutLinkInfo root.
 */
package com.huawei.mcs.cloud.share.data.getoutlinkinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Asks for a share link's details.
 */
public class GetOutLinkInfoInput extends McsInput {

    public String account;

    public String linkID;

    private void checkInput() throws McsException {
        if (account == null || account.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetOutLinkInfoInput pack() account is null or empty.", 0);
        }
        if (linkID == null || linkID.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetOutLinkInfoInput pack() linkID is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        // This must stay first, because StringBuffer.append writes a null String as the text null
        // rather than failing.
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getOutLinkInfo>");
        sb.append("<getOutLinkInfoReq>");
        sb.append("<account>").append(account).append("</account>");
        sb.append("<linkID>").append(linkID).append("</linkID>");
        sb.append("</getOutLinkInfoReq>");
        sb.append("</getOutLinkInfo>");
        return sb.toString();
    }
}
