/*
 * Serialises one application entry as an updateApp XML fragment with no XML declaration, so it can
 * be embedded in a larger request body. Only id is required. The other string fields become empty
 * elements when missing, and the int fields always appear with their numeric value.
 */
package com.huawei.mcs.cloud.setting.data.updateAppBackupList;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

/**
 * UpdateApp
 * 
 */
public class UpdateApp extends McsInput {

    /**
     * id is the only mandatory field. A null or empty id aborts pack() with IllegalInputParam
     * before any XML is written.
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(id)) {
            throw new McsException(McsError.IllegalInputParam, "id is null or empty", 0);
        }
    }

    public int type;

    public String id;

    public String name;

    public String ver;

    public String versionName;

    public String contentID;

    /**
     * size and state are ints, so when unset they default to 0 and are still written, for example
     * <size>0</size>.
     */
    public int size;

    public int state;

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer xml = new StringBuffer();
        // No XML declaration is written here, unlike the top-level request classes, because the
        // result is inserted inside an updateApps element.
        xml.append("<updateApp>");
        {
            xml.append("<type>").append(type).append("</type>");
            xml.append("<id>").append(id).append("</id>");
            // Each optional string becomes an empty element such as <name/> when null or empty.
            // Every child element is therefore always present, in the same order.
            if (StringUtil.isNullOrEmpty(name))
                xml.append("<name/>");
            else
                xml.append("<name>").append(name).append("</name>");
            if (StringUtil.isNullOrEmpty(ver))
                xml.append("<ver/>");
            else
                xml.append("<ver>").append(ver).append("</ver>");
            if (StringUtil.isNullOrEmpty(versionName))
                xml.append("<versionName/>");
            else
                xml.append("<versionName>").append(versionName).append("</versionName>");
            if (StringUtil.isNullOrEmpty(contentID))
                xml.append("<contentID/>");
            else
                xml.append("<contentID>").append(contentID).append("</contentID>");
            xml.append("<size>").append(size).append("</size>");
            xml.append("<state>").append(state).append("</state>");
        }
        xml.append("</updateApp>");
        return xml.toString();
    }
}
