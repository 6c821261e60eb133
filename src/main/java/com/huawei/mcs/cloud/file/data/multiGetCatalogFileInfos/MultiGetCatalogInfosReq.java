package com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Asks for the details of several folders and files.
 */
public class MultiGetCatalogInfosReq extends McsInput {

    public String account;

    public String[] ctlgIDList;

    public String[] fileIDList;

    private void checkInput() throws McsException {
        if (account == null || account.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "MultiGetCatalogInfosReq pack() account is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<multiGetCatalogInfos>");
        sb.append("<multiGetCatalogInfosReq>");
        sb.append("<account>").append(account == null ? "" : account).append("</account>");
        if (ctlgIDList != null) {
            sb.append("<ctlgIDList length=\"").append(ctlgIDList.length).append("\">");
            for (String item : ctlgIDList) {
                sb.append("<String>").append(item).append("</String>");
            }
            sb.append("</ctlgIDList>");
        }
        if (fileIDList != null) {
            sb.append("<fileIDList length=\"").append(fileIDList.length).append("\">");
            for (String item : fileIDList) {
                sb.append("<String>").append(item).append("</String>");
            }
            sb.append("</fileIDList>");
        }
        sb.append("</multiGetCatalogInfosReq>");
        sb.append("</multiGetCatalogInfos>");
        return sb.toString();
    }
}
