/*
 * Builds the searchCtlgCntnt request body. pack() checks the account, then writes each field in a
 * fixed order, nesting one Key.pack() fragment per keyword inside keyList.
 */
package com.huawei.mcs.cloud.file.data.searchctlgcntnt;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;

/**
 * Searches the names under a folder.
 */
public class SearchCtlgCntntReq {

    public String account;

    public String parentCtlgID;

    public Key[] keyList;

    public int objType;

    public int depth;

    public int order;

    public String orderField;

    public int startNum;

    public int endNum;

    /**
     * Only account is required; every other field is written even when unset.
     */
    private void checkInput() throws McsException {
        if (account == null || account.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "SearchCtlgCntntReq pack() account is null or empty.", 0);
        }
    }

    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<searchCtlgCntnt>");
        sb.append("<searchCtlgCntntReq>");
        sb.append("<account>").append(account).append("</account>");
        // A null parentCtlgID or orderField becomes an empty element rather than being left out.
        sb.append("<parentCtlgID>").append(parentCtlgID == null ? "" : parentCtlgID).append("</parentCtlgID>");
        // A null keyList leaves the element out entirely; otherwise length counts the entries, so
        // two keys give length="2". Every entry must be non-null, since pack() is called on it.
        if (keyList != null) {
            sb.append("<keyList length=\"").append(keyList.length).append("\">");
            for (Key item : keyList) {
                sb.append(item.pack());
            }
            sb.append("</keyList>");
        }
        // Unset int fields are written as 0.
        sb.append("<objType>").append(objType).append("</objType>");
        sb.append("<depth>").append(depth).append("</depth>");
        sb.append("<order>").append(order).append("</order>");
        sb.append("<orderField>").append(orderField == null ? "" : orderField).append("</orderField>");
        sb.append("<startNum>").append(startNum).append("</startNum>");
        sb.append("<endNum>").append(endNum).append("</endNum>");
        sb.append("</searchCtlgCntntReq>");
        sb.append("</searchCtlgCntnt>");
        return sb.toString();
    }
}
