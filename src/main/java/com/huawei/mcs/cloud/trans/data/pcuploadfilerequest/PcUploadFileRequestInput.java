/*
 * Builds the pcUploadFileRequest XML fragment that asks the server for upload URLs. pack validates
 * three optional string fields in checkInput. It then writes the owner, the counts, an optional
 * list of UploadContentInfo entries that each serialize themselves, the target catalog fields,
 * operation, path and manualRename. The fragment has no XML declaration, and null strings are
 * written as empty elements.
 */
package com.huawei.mcs.cloud.trans.data.pcuploadfilerequest;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.UploadContentInfo;
import com.huawei.mcs.util.CommonUtil;

import java.util.Arrays;

/**
 * 向服务器请求上传文件URL的请求的数据
 * 
 */
public class PcUploadFileRequestInput extends McsInput {
    public String ownerMSISDN;
    /**
     * fileCount and totalSize are written as given; pack never compares them with
     * uploadContentList.
     */
    public int fileCount;
    public long totalSize;
    public UploadContentInfo[] uploadContentList;
    public String newCatalogName;
    public String parentCatalogID;
    public int operation;
    public String path;
    public int manualRename;

    private void checkInput() throws McsException {
        if (ownerMSISDN != null && ownerMSISDN.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "ownerMSISDN is error", 0);
        }
        // newCatalogName is rejected only when it is longer than 256 characters and
        // CommonUtil.containSpecialStrs also returns true for it. A long name without such content
        // passes, and so does a short name with it.
        if (newCatalogName != null && (newCatalogName.length() > 256)) {
            if (CommonUtil.containSpecialStrs(newCatalogName)) {
                throw new McsException(McsError.IllegalInputParam, "newCatalogName is error", 0);
            }
        }

        // parentCatalogID, like ownerMSISDN, is optional and bounded only in length, at 32 and 128
        // characters respectively.
        if (parentCatalogID != null && (parentCatalogID.length() > 32)) {
            throw new McsException(McsError.IllegalInputParam, "parentCatalogID is error", 0);
        }
    }

    public String pack() throws McsException {
        checkInput();

        StringBuffer sb = new StringBuffer();
        sb.append("<pcUploadFileRequest>");
        sb.append("<ownerMSISDN>").append(ownerMSISDN == null ? "" : ownerMSISDN).append("</ownerMSISDN>");
        sb.append("<fileCount>").append(fileCount).append("</fileCount>");
        sb.append("<totalSize>").append(totalSize).append("</totalSize>");

        // The list element is left out entirely when the array is null or empty; otherwise its
        // length attribute equals the array length, so two entries give length="2" followed by
        // both packed entries.
        if (!CommonUtil.isObjArrayNullOrEmpty(uploadContentList)) {
            sb.append("<uploadContentList length=\"").append(uploadContentList.length).append("\">");
            for (UploadContentInfo info : uploadContentList) {
                // Entries are appended in array order, each using its own UploadContentInfo.pack
                // for its markup.
                sb.append(info.pack());
            }
            sb.append("</uploadContentList>");
        }

        sb.append("<newCatalogName>").append(newCatalogName == null ? "" : newCatalogName).append("</newCatalogName>");
        sb.append("<parentCatalogID>").append(parentCatalogID == null ? "" : parentCatalogID).append("</parentCatalogID>");
        // operation and manualRename are ints, so they are always written and are 0 when unset.
        sb.append("<operation>").append(operation).append("</operation>");
        sb.append("<path>").append(path == null ? "" : path).append("</path>");
        sb.append("<manualRename>").append(manualRename).append("</manualRename>");
        sb.append("</pcUploadFileRequest>");

        return sb.toString();
    }

    @Override
    public String toString() {
        // Arrays.toString prints each list entry, or "null" when the array itself is null.
        return "PcUploadFileRequestInput [ownerMSISDN=" + ownerMSISDN + ", fileCount=" + fileCount + ", totalSize="
                + totalSize + ", uploadContentList=" + Arrays.toString(uploadContentList) + ", newCatalogName="
                + newCatalogName + ", parentCatalogID=" + parentCatalogID + ", operation=" + operation + ", path="
                + path + ", manualRename=" + manualRename + "]";
    }

}
