/*
 * Builds the getOutLink XML request; pack() checks the account, then writes account, caIDLst,
 * coIDLst, pubType and desc in that order inside getOutLinkReq.
 */
package com.huawei.mcs.cloud.share.data.getoutlink;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * Creates share links for folders (caIDLst) and files (coIDLst).
 */
public class GetOutLinkReq extends McsInput {

    public String account;

    public String[] caIDLst;

    public String[] coIDLst;

    public int pubType;

    public String desc;

    /**
     * Only account is required; both ID arrays may be null or empty as far as this check goes.
     */
    private void checkInput() throws McsException {
        if (account == null || account.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "GetOutLinkReq pack() account is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getOutLink>");
        sb.append("<getOutLinkReq>");
        sb.append("<account>").append(account).append("</account>");
        appendList(sb, "caIDLst", "String", caIDLst);
        appendList(sb, "coIDLst", "String", coIDLst);
        // pubType is an int, so an unset one is sent as 0.
        sb.append("<pubType>").append(pubType).append("</pubType>");
        // desc passes through CommonUtil.addCDATA; a null desc becomes an empty element.
        sb.append("<desc>").append(desc == null ? "" : CommonUtil.addCDATA(desc)).append("</desc>");
        sb.append("</getOutLinkReq>");
        sb.append("</getOutLink>");
        return sb.toString();
    }
}
