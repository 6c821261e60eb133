/*
 * Builds the XML body of a share list request from an account and the range bNum to eNum. Only
 * account is checked: a null or empty one makes pack throw McsException with IllegalInputParam.
 * The two ints are written as they stand, and each is 0 when never set.
 */
package com.huawei.mcs.cloud.share.data.getsharelist;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Lists what the user shares and is shared with.
 */
public class GetShareListReq extends McsInput {

    public String account;

    public int bNum;

    public int eNum;

    private void checkInput() throws McsException {
        if (account == null || account.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetShareListReq pack() account is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        // With account "u1", bNum 1 and eNum 10, the body carries those three values inside
        // getShareListReq.
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getShareList>");
        sb.append("<getShareListReq>");
        sb.append("<account>").append(account).append("</account>");
        sb.append("<bNum>").append(bNum).append("</bNum>");
        sb.append("<eNum>").append(eNum).append("</eNum>");
        sb.append("</getShareListReq>");
        sb.append("</getShareList>");
        return sb.toString();
    }
}
