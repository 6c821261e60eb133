/*
 * Maps one outLink element; unknown children are skipped and missing text fields stay null.
 */
package com.huawei.mcs.cloud.share.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A share link of the user.
 */
@Root(name = "outLink", strict = false)
public class OutLink {

    @Element(name = "linkID", required = false)
    public String linkID;

    @Element(name = "lkName", required = false)
    public String lkName;

    @Element(name = "desc", required = false)
    public String desc;

    /**
     * dlTimes and objType are ints, so a missing element reads as 0 rather than as unknown.
     */
    @Element(name = "dlTimes", required = false)
    public int dlTimes;

    @Element(name = "objType", required = false)
    public int objType;

    @Element(name = "smallThumbnail", required = false)
    public String smallThumbnail;

    @Element(name = "url", required = false)
    public String url;
}
