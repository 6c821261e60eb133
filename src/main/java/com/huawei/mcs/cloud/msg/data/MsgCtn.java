/*
 * Maps a ctn element both ways: Simple XML fills it from replies, and pack() writes it back out
 * with the same tag names for requests.
 */
package com.huawei.mcs.cloud.msg.data;

import com.huawei.mcs.util.CommonUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A part of a message: its name, type and size, and where it can be fetched.
 */
@Root(name = "ctn", strict = false)
public class MsgCtn {

    @Element(name = "name", required = false)
    public String name;

    @Element(name = "type", required = false)
    public int type;

    @Element(name = "size", required = false)
    public int size;

    @Element(name = "ctn", required = false)
    public int ctn;

    @Element(name = "url", required = false)
    public String url;

    public String pack() {
        StringBuffer sb = new StringBuffer();
        sb.append("<ctn>");
        // A null name becomes an empty element; any other name goes through CommonUtil.addCDATA,
        // while url is appended as given.
        sb.append("<name>").append(name == null ? "" : CommonUtil.addCDATA(name)).append("</name>");
        sb.append("<type>").append(type).append("</type>");
        sb.append("<size>").append(size).append("</size>");
        // The inner ctn element repeats the outer tag name and holds the ctn int field.
        sb.append("<ctn>").append(ctn).append("</ctn>");
        sb.append("<url>").append(url == null ? "" : url).append("</url>");
        sb.append("</ctn>");
        return sb.toString();
    }
}
