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
        sb.append("<MSISDN>").append(msisdn == null ? "" : msisdn).append("</MSISDN>");
        if (catalogInfoList != null) {
            sb.append("<catalogInfoList length=\"").append(catalogInfoList.length).append("\">");
            for (String item : catalogInfoList) {
                sb.append("<String>").append(item).append("</String>");
            }
            sb.append("</catalogInfoList>");
        }
        if (contentInfoList != null) {
            sb.append("<contentInfoList length=\"").append(contentInfoList.length).append("\">");
            for (String item : contentInfoList) {
                sb.append("<String>").append(item).append("</String>");
            }
            sb.append("</contentInfoList>");
        }
        sb.append("</delCatalogContent>");
        return sb.toString();
    }
}
