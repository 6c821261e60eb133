/*
 * Binds a contentInfo element by element name through Simple XML. Every field is optional, so an
 * absent element leaves a String null and a number zero. Because strict is false, elements the
 * class does not name are ignored. The same type fills the file lists of searches and listings,
 * and the fileInfoList of MultiGetCatalogInfosOutput.
 */
package com.huawei.mcs.cloud.file.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A file of the cloud disk as the catalog services return it.
 */
@Root(name = "contentInfo", strict = false)
public class ContentInfo {

    @Element(name = "contentID", required = false)
    public String contentID;

    @Element(name = "contentName", required = false)
    public String contentName;

    @Element(name = "contentSuffix", required = false)
    public String contentSuffix;

    @Element(name = "contentSize", required = false)
    public int contentSize;

    @Element(name = "contentType", required = false)
    public int contentType;

    @Element(name = "digest", required = false)
    public String digest;

    /**
     * Both etag and version are longs, so a missing element reads as 0 rather than as an unknown
     * value.
     */
    @Element(name = "fileEtag", required = false)
    public long fileEtag;

    @Element(name = "fileVersion", required = false)
    public long fileVersion;

    @Element(name = "parentCatalogId", required = false)
    public String parentCatalogId;

    @Element(name = "thumbnailURL", required = false)
    public String thumbnailURL;

    @Element(name = "bigthumbnailURL", required = false)
    public String bigthumbnailURL;

    @Element(name = "presentURL", required = false)
    public String presentURL;

    @Element(name = "presentLURL", required = false)
    public String presentLURL;

    @Element(name = "presentHURL", required = false)
    public String presentHURL;

    /**
     * The times are kept as the raw strings the server sent; no date parsing happens here.
     */
    @Element(name = "updateTime", required = false)
    public String updateTime;

    @Element(name = "uploadTime", required = false)
    public String uploadTime;

    /**
     * Read as ints; absent elements give 0.
     */
    @Element(name = "moved", required = false)
    public int moved;

    @Element(name = "tombstoned", required = false)
    public int tombstoned;
}
