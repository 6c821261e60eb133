package com.huawei.mcs.cloud.file.data.getdisk;

import com.huawei.mcs.cloud.file.data.ContentInfo;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Files of one page of a listing.
 */
@Root(name = "contentList", strict = false)
public class ContentList {

    @ElementList(entry = "contentInfo", inline = true, required = false)
    public List<ContentInfo> list;
}
