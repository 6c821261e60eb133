package com.huawei.mcs.cloud.file.data.copycontentcatalog;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Copies folders and files into another folder.
 */
public class CopyContentCatalogInput extends McsInput {

    public String msisdn;

    public String[] contentInfoList;

    public String[] catalogInfoList;

    public String newCatalogID;

    private void checkInput() throws McsException {
        if (msisdn == null || msisdn.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "CopyContentCatalogInput pack() msisdn is null or empty.", 0);
        }
        if (newCatalogID == null || newCatalogID.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "CopyContentCatalogInput pack() newCatalogID is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<copyContentCatalog>");
        sb.append("<MSISDN>").append(msisdn == null ? "" : msisdn).append("</MSISDN>");
        if (contentInfoList != null) {
            sb.append("<contentInfoList length=\"").append(contentInfoList.length).append("\">");
            for (String item : contentInfoList) {
                sb.append("<String>").append(item).append("</String>");
            }
            sb.append("</contentInfoList>");
        }
        if (catalogInfoList != null) {
            sb.append("<catalogInfoList length=\"").append(catalogInfoList.length).append("\">");
            for (String item : catalogInfoList) {
                sb.append("<String>").append(item).append("</String>");
            }
            sb.append("</catalogInfoList>");
        }
        sb.append("<newCatalogID>").append(newCatalogID == null ? "" : newCatalogID).append("</newCatalogID>");
        sb.append("</copyContentCatalog>");
        return sb.toString();
    }
}
