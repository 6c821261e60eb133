/*
 * Holds the contentInfo elements of a sync reply; inline = true means they sit directly under
 * contentInfoList with no extra wrapper, and the list may be null when none arrive.
 */
package com.huawei.mcs.cloud.file.data.syncdirfileinfo;

import com.huawei.mcs.cloud.file.data.ContentInfo;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Files changed since a sync token.
 */
@Root(strict = false)
public class ContentInfoList {

    @ElementList(entry = "contentInfo", inline = true, required = false)
    public List<ContentInfo> list;
}
