/*
 * Holds one file's description and writes it as an uploadContentInfo XML fragment, without an XML
 * declaration, so that a larger request body can embed it. A null string becomes an empty element.
 * Numbers are always written, 0 included, so an unset field still sends 0.
 */
package com.huawei.mcs.cloud.trans.data;

import com.huawei.mcs.util.CommonUtil;

/**
 * A file to upload, as the first stage of an upload describes it.
 */
public class UploadContentInfo {

    public String contentName;

    public long contentSize;

    public String contentDesc;

    public String contentTAGList;

    public String digest;

    public long fileEtag;

    public long fileVersion;

    public int comlexFlag;

    public String comlexCID;

    public String resCID;

    public String updateContentID;

    public String pack() {
        StringBuffer sb = new StringBuffer();
        sb.append("<uploadContentInfo>");
        // Only contentName and contentDesc go through CommonUtil.addCDATA. The other strings are
        // appended as they are.
        sb.append("<contentName>").append(contentName == null ? "" : CommonUtil.addCDATA(contentName)).append("</contentName>");
        sb.append("<contentSize>").append(contentSize).append("</contentSize>");
        sb.append("<contentDesc>").append(contentDesc == null ? "" : CommonUtil.addCDATA(contentDesc)).append("</contentDesc>");
        sb.append("<contentTAGList>").append(contentTAGList == null ? "" : contentTAGList).append("</contentTAGList>");
        sb.append("<digest>").append(digest == null ? "" : digest).append("</digest>");
        // fileEtag and fileVersion are written as decimal longs.
        sb.append("<fileEtag>").append(fileEtag).append("</fileEtag>");
        sb.append("<fileVersion>").append(fileVersion).append("</fileVersion>");
        sb.append("<comlexFlag>").append(comlexFlag).append("</comlexFlag>");
        sb.append("<comlexCID>").append(comlexCID == null ? "" : comlexCID).append("</comlexCID>");
        sb.append("<resCID>").append(resCID == null ? "" : resCID).append("</resCID>");
        sb.append("<updateContentID>").append(updateContentID == null ? "" : updateContentID).append("</updateContentID>");
        sb.append("</uploadContentInfo>");
        return sb.toString();
    }
}
