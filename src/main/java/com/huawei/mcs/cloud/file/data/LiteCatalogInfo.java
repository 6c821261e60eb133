package com.huawei.mcs.cloud.file.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A moved folder: its ID and new etag.
 */
@Root(name = "liteCatalogInfo", strict = false)
public class LiteCatalogInfo {

    @Element(name = "catalogID", required = false)
    public String catalogID;

    @Element(name = "dirEtag", required = false)
    public long dirEtag;
}
