/*
 * Simple XML binding for a ctlgNode element. Because strict is false, unknown elements are
 * skipped, and missing ones leave a field null or zero.
 */
package com.huawei.mcs.cloud.file.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * A created folder with the folders created beneath it.
 */
@Root(name = "ctlgNode", strict = false)
public class CatalogNode {

    @Element(name = "catalogID", required = false)
    public String catalogID;

    @Element(name = "catalogName", required = false)
    public String catalogName;

    @Element(name = "dirEtag", required = false)
    public long dirEtag;

    /**
     * Children reuse the ctlgNode entry name, so nodes nest to any depth. The field is null when
     * childNodeList is absent.
     */
    @ElementArray(name = "childNodeList", entry = "ctlgNode", required = false)
    public CatalogNode[] childNodeList;
}
