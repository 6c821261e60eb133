/*
 * Builds the cancelShare XML request: the account, then folder IDs under catalogIDList and file
 * IDs under contentIDList, each with String entries.
 */
package com.huawei.mcs.cloud.share.data.cancelshare;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Stops sharing folders and files with others.
 */
public class CancelShareReq extends McsInput {

    public String account;

    public String[] catalogIDList;

    public String[] contentIDList;

    /**
     * Only account is checked; either ID array may be null or empty as far as this check goes.
     */
    private void checkInput() throws McsException {
        if (account == null || account.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "CancelShareReq pack() account is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<cancelShare>");
        sb.append("<cancelShareReq>");
        sb.append("<account>").append(account).append("</account>");
        // The folder list always comes before the file list in the body.
        appendList(sb, "catalogIDList", "String", catalogIDList);
        appendList(sb, "contentIDList", "String", contentIDList);
        sb.append("</cancelShareReq>");
        sb.append("</cancelShare>");
        return sb.toString();
    }
}
