/*
 * Builds the delOutLink XML request; pack() checks the account, then writes it and the link IDs,
 * under linkIDs with String entries, inside delOutLinkReq.
 */
package com.huawei.mcs.cloud.share.data.deloutlink;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Deletes share links.
 */
public class DelOutLinkReq extends McsInput {

    public String account;

    public String[] linkIDs;

    /**
     * A null or empty account throws IllegalInputParam; linkIDs is not checked here.
     */
    private void checkInput() throws McsException {
        if (account == null || account.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "DelOutLinkReq pack() account is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<delOutLink>");
        sb.append("<delOutLinkReq>");
        sb.append("<account>").append(account).append("</account>");
        // The link IDs follow the account in the body.
        appendList(sb, "linkIDs", "String", linkIDs);
        sb.append("</delOutLinkReq>");
        sb.append("</delOutLink>");
        return sb.toString();
    }
}
