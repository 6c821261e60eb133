package com.huawei.mcs.cloud.file.data.creatmulticatalog;

import com.huawei.mcs.base.request.McsInput;

/**
 * A parent folder and the chain of folder names to create beneath it.
 */
public class NewCtlg {

    public String prtCtlgID;

    public String[] childCtlgNmLst;

    public String pack() {
        StringBuffer sb = new StringBuffer();
        sb.append("<newCtlg>");
        sb.append("<prtCtlgID>").append(prtCtlgID == null ? "" : prtCtlgID).append("</prtCtlgID>");
        McsInput.appendList(sb, "childCtlgNmLst", "childCtlgNm", childCtlgNmLst);
        sb.append("</newCtlg>");
        return sb.toString();
    }
}
