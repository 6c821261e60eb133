package com.huawei.mcs.cloud.file.data.creatmulticatalog;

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
        if (childCtlgNmLst != null) {
            sb.append("<childCtlgNmLst length=\"").append(childCtlgNmLst.length).append("\">");
            for (String item : childCtlgNmLst) {
                sb.append("<childCtlgNm>").append(item).append("</childCtlgNm>");
            }
            sb.append("</childCtlgNmLst>");
        }
        sb.append("</newCtlg>");
        return sb.toString();
    }
}
