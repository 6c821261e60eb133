/*
 * Validates the fields for updating a content item's name, description, tags and path, then builds
 * the XML request body from them. pack runs checkInput first, which throws McsException with
 * IllegalInputParam for the first bad field, and only then calls convertStr, so an invalid request
 * never yields a body.
 */
package com.huawei.mcs.cloud.file.data.updatecontentinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class UpdateContentInfoReq extends McsInput {

    private static final String TAG = "UpdateContentInfoReq";
    public String msisdn;
    public String contentID;
    public String contentName;
    public String desc;
    public String[] tagList;
    public String path;

    @Override
    public String pack() throws McsException {
        checkInput();
        return convertStr();
    }

    /**
     * Allowed lengths are msisdn 1 to 128, contentID 1 to 32 and contentName 1 to 255 characters;
     * desc may be null but holds at most 255, and tagList and path are not checked. For example, a
     * 33-character contentID throws "contentID is error".
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "msisdn is error", 0);
        }

        if (StringUtil.isNullOrEmpty(contentID) || contentID.length() > 32) {
            throw new McsException(McsError.IllegalInputParam, "contentID is error", 0);
        }

        if (StringUtil.isNullOrEmpty(contentName) || contentName.length() > 255) {
            throw new McsException(McsError.IllegalInputParam, "contentName is error", 0);
        }

        if (desc != null && desc.length() > 255) {
            throw new McsException(McsError.IllegalInputParam, "desc is error", 0);
        }
    }

    private String convertStr() {
        StringBuffer sb = new StringBuffer();
        sb.append("<updateContentInfo>");
        sb.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        sb.append("<contentID>").append(contentID).append("</contentID>");
        // contentName goes through CommonUtil.addCDATA and desc, tags and path are escaped; the
        // other values are appended as given.
        sb.append("<contentName>").append(CommonUtil.addCDATA(contentName)).append(
                "</contentName>");
        sb.append("<Desc>").append(desc == null ? "" : escapeXml(desc)).append("</Desc>");

        // A null or empty tag array becomes the self-closing <tagList/>; otherwise the length
        // attribute carries the element count, so two tags give <tagList length="2"> followed by
        // two <tag> elements.
        if (!CommonUtil.isStrArrayNullOrEmpty(tagList)) {
            sb.append("<tagList length=").append("\"" + tagList.length + "\"").append(">");
            for (String tag : tagList) {
                sb.append("<tag>");
                sb.append(escapeXml(tag));
                sb.append("</tag>");
            }
            sb.append("</tagList>");
        }
        else {
            sb.append("<tagList/>");
        }

        // A null or empty path still emits the element, as <path></path>.
        sb.append("<path>").append(StringUtil.isNullOrEmpty(path) ? "" : escapeXml(path)).append("</path>");

        sb.append("</updateContentInfo>");
        // The whole packed body, msisdn included, is written to the info log.
        Logger.i(TAG, "input.pack, packedData = " + sb.toString());
        return sb.toString();
    }

    /**
     * & is replaced first so that the & inside the &lt; and &gt; added afterwards is not escaped a
     * second time; quotes are left as they are.
     */
    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null tag array, so this never throws on unset
        // fields.
        return "UpdateContentInfoInput [MSISDN=" + msisdn + ", contentID=" + contentID
                + ", contentName=" + contentName + ", Desc=" + desc + ", tagList="
                + Arrays.toString(tagList) + ", path=" + path + "]";
    }

}
