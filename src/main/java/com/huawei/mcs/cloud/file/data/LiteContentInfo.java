package com.huawei.mcs.cloud.file.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A moved file: its ID and new etag.
 */
@Root(name = "liteContentInfo", strict = false)
public class LiteContentInfo {

    @Element(name = "contentID", required = false)
    public String contentID;

    @Element(name = "fileEtag", required = false)
    public long fileEtag;
}
