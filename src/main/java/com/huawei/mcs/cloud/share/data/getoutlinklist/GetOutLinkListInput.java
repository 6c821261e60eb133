/*
 * Builds the XML body of a share-link list request. Only account is checked, and a null or empty
 * one makes pack throw McsException with IllegalInputParam. The other fields are written as they
 * are: the two times become empty elements when null, and the int fields are 0 when never set.
 */
package com.huawei.mcs.cloud.share.data.getoutlinklist;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Lists the user's share links from bNum to eNum, sorted by srt and srtDr.
 */
public class GetOutLinkListInput extends McsInput {

    public String account;

    public int linkType;

    public String bTime;

    public String eTime;

    public int srt;

    public int srtDr;

    public int bNum;

    public int eNum;

    private void checkInput() throws McsException {
        if (account == null || account.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetOutLinkListInput pack() account is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        // With account "u1", bNum 1, eNum 20 and nothing else set, the body holds account u1,
        // linkType, srt and srtDr as 0, empty bTime and eTime, then bNum 1 and eNum 20.
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getOutLinkList>");
        sb.append("<getOutLinkListReq>");
        sb.append("<account>").append(account).append("</account>");
        sb.append("<linkType>").append(linkType).append("</linkType>");
        sb.append("<bTime>").append(bTime == null ? "" : bTime).append("</bTime>");
        sb.append("<eTime>").append(eTime == null ? "" : eTime).append("</eTime>");
        sb.append("<srt>").append(srt).append("</srt>");
        sb.append("<srtDr>").append(srtDr).append("</srtDr>");
        sb.append("<bNum>").append(bNum).append("</bNum>");
        sb.append("<eNum>").append(eNum).append("</eNum>");
        sb.append("</getOutLinkListReq>");
        sb.append("</getOutLinkList>");
        return sb.toString();
    }
}
