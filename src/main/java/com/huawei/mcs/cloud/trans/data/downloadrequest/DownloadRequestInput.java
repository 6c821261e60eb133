/*
 * Turns a download request into a downloadRequest XML fragment with no XML declaration. Every
 * string field is optional: checkInput rejects only values longer than a per-field limit. pack
 * writes an empty string in place of each null, so every element is always present.
 */
package com.huawei.mcs.cloud.trans.data.downloadrequest;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

public class DownloadRequestInput extends McsInput {
    public String appName;
    public String msisdn;
    public String contentID;
    public String ownerMsisdn;
    public String entryShareCatalogID;
    public int operation;
    public long fileVersion;
    public String path;

    /**
     * Length limits are appName 64, msisdn 128, contentID 1650, ownerMsisdn 21 and
     * entryShareCatalogID 32; null passes each check, and path has no check. For example, a
     * 22-character ownerMsisdn throws IllegalInputParam.
     */
    private void checkInput() throws McsException {
        if (appName != null && appName.length() > 64) {
            throw new McsException(McsError.IllegalInputParam, "appname is error", 0);
        }
        if (msisdn != null && msisdn.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "msisdn is error", 0);
        }
        if (contentID != null && contentID.length() > 1650) {
            throw new McsException(McsError.IllegalInputParam, "contentID is error", 0);
        }
        if (ownerMsisdn != null && ownerMsisdn.length() > 21) {
            throw new McsException(McsError.IllegalInputParam, "owner msisdn is error", 0);
        }
        if (entryShareCatalogID != null && entryShareCatalogID.length() > 32) {
            throw new McsException(McsError.IllegalInputParam, "entryShareCatalogID is error", 0);
        }
    }

    public String pack() throws McsException {
        checkInput();

        StringBuffer sb = new StringBuffer();
        sb.append("<downloadRequest>");
        // A null field becomes an empty element, so a null appName gives <appName></appName>
        // instead of the text "null" that StringBuffer would append.
        sb.append("<appName>").append(appName == null ? "" : appName).append("</appName>");
        sb.append("<MSISDN>").append(msisdn == null ? "" : msisdn).append("</MSISDN>");
        sb.append("<contentID>").append(contentID == null ? "" : contentID).append("</contentID>");
        sb.append("<OwnerMSISDN>").append(ownerMsisdn == null ? "" : ownerMsisdn).append("</OwnerMSISDN>");
        sb.append("<entryShareCatalogID>").append(entryShareCatalogID == null ? "" : entryShareCatalogID)
                .append("</entryShareCatalogID>");
        // operation and fileVersion are primitives, so they are always written as decimal numbers
        // and are 0 when never set.
        sb.append("<operation>").append(operation).append("</operation>");
        sb.append("<fileVersion>").append(fileVersion).append("</fileVersion>");
        sb.append("<path>").append(path == null ? "" : path).append("</path>");
        sb.append("</downloadRequest>");

        return sb.toString();
    }

    @Override
    public String toString() {
        return "DownloadRequestInput [appName=" + appName + ", msisdn=" + msisdn + ", contentID=" + contentID
                + ", ownerMsisdn=" + ownerMsisdn + ", entryShareCatalogID=" + entryShareCatalogID + ", operation="
                + operation + ", fileVersion=" + fileVersion + ", path=" + path + "]";
    }

}
