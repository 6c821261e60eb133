/*
 * Simple XML binding for one offline task in a server reply. Every element is optional, so a
 * missing one leaves its field at null or 0, and strict = false skips elements not listed.
 * GetOffLineOutput reads these as array entries.
 */
package com.huawei.mcs.cloud.trans.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An offline download task of the server.
 */
@Root(strict = false)
public class Offline {

    @Element(name = "contentID", required = false)
    public String contentID;

    @Element(name = "ctnName", required = false)
    public String ctnName;

    @Element(name = "dlUrl", required = false)
    public String dlUrl;

    @Element(name = "decodeUrl", required = false)
    public String decodeUrl;

    @Element(name = "urlHash", required = false)
    public String urlHash;

    @Element(name = "state", required = false)
    public int state;

    /**
     * Both sizes are long, so values beyond the int range are read whole.
     */
    @Element(name = "totalSize", required = false)
    public long totalSize;

    @Element(name = "revSize", required = false)
    public long revSize;

    @Element(name = "priority", required = false)
    public int priority;

    @Element(name = "createTime", required = false)
    public String createTime;

    @Element(name = "startTime", required = false)
    public String startTime;

    @Element(name = "endTime", required = false)
    public String endTime;
}
