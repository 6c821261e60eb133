/*
 * Packs a multi-folder creation request. pack checks the account, then writes createMultiCatalog
 * wrapping creatMultiCatalogReq with the account. When newCtlgLst is set, it adds a newCtlgLst
 * element whose length attribute is the array size and whose body is each NewCtlg's own pack
 * output.
 */
package com.huawei.mcs.cloud.file.data.creatmulticatalog;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * Creates folder chains under existing folders.
 */
public class CreatMultiCatalogReq extends McsInput {

    public String account;

    public NewCtlg[] newCtlgLst;

    private void checkInput() throws McsException {
        if (account == null || account.length() == 0) {
            throw new McsException(McsError.IllegalInputParam, "CreatMultiCatalogReq pack() account is null or empty.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<createMultiCatalog>");
        sb.append("<creatMultiCatalogReq>");
        sb.append("<account>").append(account).append("</account>");
        // A null array drops the whole newCtlgLst element, while an empty array writes length="0"
        // with no entries.
        if (newCtlgLst != null) {
            sb.append("<newCtlgLst length=\"").append(newCtlgLst.length).append("\">");
            // Entries are packed in array order and must be non-null, since pack is called on each
            // one.
            for (NewCtlg item : newCtlgLst) {
                sb.append(item.pack());
            }
            sb.append("</newCtlgLst>");
        }
        sb.append("</creatMultiCatalogReq>");
        sb.append("</createMultiCatalog>");
        return sb.toString();
    }
}
