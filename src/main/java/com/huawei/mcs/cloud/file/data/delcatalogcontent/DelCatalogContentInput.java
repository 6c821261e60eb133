/*
 * Packs a delete request. After checking that msisdn is non-empty, pack writes an XML declaration
 * and a delCatalogContent element with MSISDN, then the folder IDs, then the file IDs.
 */
package com.huawei.mcs.cloud.file.data.delcatalogcontent;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Deletes folders and files.
 */
public class DelCatalogContentInput extends McsInput {

    public String msisdn;

    public String[] catalogInfoList;

    public String[] contentInfoList;

    private void checkInput() throws McsException {
        if (msisdn == null || msisdn.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "DelCatalogContentInput pack() msisdn is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<delCatalogContent>");
        sb.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        // Neither list is checked, so a request naming no folders or files still packs. The
        // catalog list precedes the content list, the reverse of the copy request.
        appendList(sb, "catalogInfoList", "String", catalogInfoList);
        appendList(sb, "contentInfoList", "String", contentInfoList);
        sb.append("</delCatalogContent>");
        return sb.toString();
    }
}
