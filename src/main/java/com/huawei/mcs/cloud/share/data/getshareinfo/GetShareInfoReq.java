/*
 * Builds the XML body that asks for one object's share details, from an account and an object ID.
 * pack runs checkInput first, so a null or empty account or objID throws McsException with
 * IllegalInputParam and nothing is built. Otherwise both values sit inside getShareInfoReq under a
 * getShareInfo root.
 */
package com.huawei.mcs.cloud.share.data.getshareinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Asks who a folder or file is shared with.
 */
public class GetShareInfoReq extends McsInput {

    public String account;

    public String objID;

    private void checkInput() throws McsException {
        if (account == null || account.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetShareInfoReq pack() account is null or empty.", 0);
        }
        if (objID == null || objID.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetShareInfoReq pack() objID is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        // This must come first, because StringBuffer.append would write a null field as the text
        // null.
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getShareInfo>");
        sb.append("<getShareInfoReq>");
        sb.append("<account>").append(account).append("</account>");
        sb.append("<objID>").append(objID).append("</objID>");
        sb.append("</getShareInfoReq>");
        sb.append("</getShareInfo>");
        return sb.toString();
    }
}
