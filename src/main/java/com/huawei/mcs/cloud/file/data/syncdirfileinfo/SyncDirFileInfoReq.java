/*
 * Builds the syncDirFileInfo request body. pack() rejects a missing account, then writes the
 * account, the folder IDs, depth, syncFlag and syncToken in that order.
 */
package com.huawei.mcs.cloud.file.data.syncdirfileinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Asks what changed in folders since syncToken.
 */
public class SyncDirFileInfoReq {

    public String account;

    public String[] catalogIDList;

    public int depth;

    public int syncFlag;

    public long syncToken;

    /**
     * Only account is checked; a null catalogIDList or zero ints still pass.
     */
    private void checkInput() throws McsException {
        if (account == null || account.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "SyncDirFileInfoReq pack() account is null or empty.", 0);
        }
    }

    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<syncDirFileInfo>");
        sb.append("<syncDirFileInfoReq>");
        sb.append("<account>").append(account).append("</account>");
        // The folder IDs are written by McsInput.appendList under the name catalogIDList with item
        // type String.
        McsInput.appendList(sb, "catalogIDList", "String", catalogIDList);
        sb.append("<depth>").append(depth).append("</depth>");
        sb.append("<syncFlag>").append(syncFlag).append("</syncFlag>");
        // syncToken is written as a plain decimal long.
        sb.append("<syncToken>").append(syncToken).append("</syncToken>");
        sb.append("</syncDirFileInfoReq>");
        sb.append("</syncDirFileInfo>");
        return sb.toString();
    }
}
