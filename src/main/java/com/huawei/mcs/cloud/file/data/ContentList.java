/*
 * Holder for the files of a contentList element; the getdisk ContentList subclass reuses this
 * mapping.
 */
package com.huawei.mcs.cloud.file.data;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Files a search returned.
 */
@Root(name = "contentList", strict = false)
public class ContentList {

    /**
     * Entries sit straight under contentList because inline is true. No entries leaves the list
     * null, not empty.
     */
    @ElementList(entry = "contentInfo", inline = true, required = false)
    public List<ContentInfo> list;


    public List<ContentInfo> getList() {
        return list;
    }
}
