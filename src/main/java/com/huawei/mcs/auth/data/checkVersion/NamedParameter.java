/*
 * One key/value pair of the checkVersion request. pack turns it into a namedParameter element,
 * which CheckVersionInput nests in its list.
 */
package com.huawei.mcs.auth.data.checkVersion;

import com.huawei.mcs.util.CommonUtil;

/**
 * A name and value sent with checkVersion.
 */
public class NamedParameter {

    public String key;

    public String value;

    public String pack() {
        StringBuffer sb = new StringBuffer();
        sb.append("<namedParameter>");
        // The key goes through CommonUtil.addCDATA, while the value is appended as is. A null key
        // or value becomes an empty element.
        sb.append("<key>").append(key == null ? "" : CommonUtil.addCDATA(key)).append("</key>");
        sb.append("<value>").append(value == null ? "" : value).append("</value>");
        sb.append("</namedParameter>");
        return sb.toString();
    }
}
