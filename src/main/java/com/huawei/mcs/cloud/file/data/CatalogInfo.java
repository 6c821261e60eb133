/*
 * A folder record read by Simple XML from a catalogInfo element. With strict=false, unknown
 * elements are ignored, and missing ones keep Java defaults: null for strings, 0 for numbers.
 * HiCloudSdkFolderPresetTableDb stores its catalogID and catalogName against a preset ID.
 */
package com.huawei.mcs.cloud.file.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A folder of the cloud disk as the catalog services return it.
 */
@Root(name = "catalogInfo", strict = false)
public class CatalogInfo {

    @Element(name = "catalogID", required = false)
    public String catalogID;

    @Element(name = "catalogName", required = false)
    public String catalogName;

    @Element(name = "parentCatalogID", required = false)
    public String parentCatalogID;

    @Element(name = "catalogLevel", required = false)
    public int catalogLevel;

    @Element(name = "catalogType", required = false)
    public int catalogType;

    /**
     * Read as a long here, whereas the folder cache table keeps dirEtag as text.
     */
    @Element(name = "dirEtag", required = false)
    public long dirEtag;

    @Element(name = "isFixedDir", required = false)
    public int isFixedDir;

    @Element(name = "createTime", required = false)
    public String createTime;

    @Element(name = "updateTime", required = false)
    public String updateTime;

    @Element(name = "moved", required = false)
    public int moved;

    @Element(name = "tombstoned", required = false)
    public int tombstoned;
}
